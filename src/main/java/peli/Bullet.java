/*
 * Builds a projectile from a type string, setting which side it harms, its shields, speed and atom
 * shape, and aims it from its start point toward d. Each frame Live moves it through Entity.moveIt
 * along the unit vector scaled by speed. It kills the bullet within two units of any border. An
 * Enemy Laser also ends 2000 ms after creation or once its originator's shields reach zero.
 * Missile types return from Live at once and are not moved here.
 */
package peli;

import java.awt.Point;

import org.lwjgl.Sys;

public class Bullet extends Entity {

    /**
     * Entity that fired this bullet; Live reads it only for an Enemy Laser, so it must be set
     * before a laser's first Live call.
     */
    Entity originator;

    /**
     * Owning player: 1 for Bullet1 and Bullet2, 2 for Bullet3 and Bullet4, 0 for every other type.
     */
    int player;

    Bullet() {
    }

    Bullet(int x, int y, String type, Point d, int xborder, int yborder) {
        this.xborder = xborder;
        this.yborder = yborder;

        this.type = type;
        willBeDrawn = true;
        checkCollisions = true;
        isBullet = true;
        this.middle = new Point(x, y);

        player = 0;

        if (type == "Bullet1" || type == "Bullet2") {
            player = 1;
        }

        if (type == "Bullet3" || type == "Bullet4") {
            player = 2;
        }

        // Raw aim vector from the start point to d; it is turned into a unit vector once, after
        // the type branches.
        xVector = d.x - middle.x;
        yVector = d.y - middle.y;

        if (type == "Enemy Laser") {
            deadlyToPlayer = true;
            deadlyToEnemies = false;
            // A single frame holding one column of atoms from the start row down to yborder, so
            // yborder - y must not be negative.
            rep = new Atom[1][yborder - y];

            byte b[] = {64, 64, 64};

            for(int a = 0; a < yborder - y ; a++) {
                rep[0][a] = new Atom(0,a,77, b);
            }
            
            shields = 100;
        } // laser

        if (type == "Bullet1" || type == "Bullet3") {
            deadlyToPlayer = false;
            deadlyToEnemies = true;
            shields = 1000;
            // A zero horizontal component makes player shots travel straight along y, whatever d.x
            // is.
            xVector = 0.0f;
            int mBullet[][] = new int[][]{{1, 1, 0, 0, 0, 1, 1}};
            // howManyNonZeros sizes the frame to exactly what makeRepresentation returns, here
            // four atoms in two pairs.
            rep = new Atom[1][howManyNonZeros(mBullet)];
            makeRepresentation(mBullet).toArray(rep[0]);
            speed = 2.0f;


        } // Bullet1

        if (type == "Bullet2" || type == "Bullet4") {
            xVector = 0.0f;
            shields = 3000;
            deadlyToPlayer = false;
            deadlyToEnemies = true;

            int mBullet[][] = new int[][]{{0, 3, 0}, {3, 4, 3}, {3, 4, 3}, {0, 3, 0}};

            rep = new Atom[1][howManyNonZeros(mBullet)];
            makeRepresentation(mBullet).toArray(rep[0]);
            speed = 2.5f;
        } // Bullet2

        if (type == "Enemy Bullet1") {
            deadlyToPlayer = true;
            deadlyToEnemies = false;
            shields = 1000;
            int mBullet[][] = new int[][]{{5, 5}, {5, 5}};
            rep = new Atom[1][howManyNonZeros(mBullet)];
            makeRepresentation(mBullet).toArray(rep[0]);
            speed = 0.5f;
        } // EnemyBullet1

        if (type == "Enemy Bullet2") {
            deadlyToPlayer = true;
            deadlyToEnemies = false;
            shields = 1500;

            int mBullet[][] = new int[][]{{0, 5, 5, 0}, {5, 5, 5, 5}, {5, 5, 5, 5}, {0, 5, 5, 0}};

            rep = new Atom[1][howManyNonZeros(mBullet)];
            makeRepresentation(mBullet).toArray(rep[0]);
            speed = 0.7f;

        } // enemyBullet2

        if (type == "Enemy Bullet3") {
            shields = 1500;
            deadlyToPlayer = true;
            deadlyToEnemies = false;
            int mBullet[][] = new int[][]{{0, 5, 5, 0}, {5, 2, 2, 5}, {5, 2, 5, 5}, {0, 5, 5, 0}};

            rep = new Atom[1][howManyNonZeros(mBullet)];
            makeRepresentation(mBullet).toArray(rep[0]);
            speed = 0.7f;

        } // enemyBullet3

        xx = middle.x;
        yy = middle.y;
        length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
        xUnitVector = xVector / length;
        yUnitVector = yVector / length;


        // Bullet.Live never resets lastTime, so delta there is the bullet's age in timer ticks.
        lastTime = Sys.getTime();


    } // Constructor

    /**
     * Only middle changes; xx and yy keep the old position, so the next moveIt puts middle back
     * where they point.
     */
    public void move(double x, double y) {

        middle.setLocation(middle.getX() + x, middle.getY() + y);

    }

    @Override
    public void Live() {

        if (type == "Missile1" || type == "Missile2") {
            return;
        }

        delta = Sys.getTime() - lastTime;
        
        if(type == "Enemy Laser" && (delta > 2000 || originator.shields == 0)) {
            alive = false;
        }

        moveIt();

        // Bullets are removed near a border instead of wrapping round as enemies do.
        if (middle.x >= xborder - 2) {
            alive = false;
        }

        if (middle.x <= 2) {
            alive = false;
        }

        if (middle.y >= yborder - 2) {
            alive = false;
        }

        if (middle.y <= 2) {
            alive = false;
        }
    }

    public void youWereHit(int material) {
        alive = false;


    }
}
