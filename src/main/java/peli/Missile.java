package peli;

import java.awt.Point;

import org.lwjgl.Sys;

/**
 * A player's homing missile. Its exhaust is left in Model's residue to cool away.
 */
public class Missile extends Bullet {

    private Entity target;

    Missile(Player p, Entity target, Model w) {
        this.target = target;
        world = w;
        player = p.getPlayerInt();
        // The type names the player who fired it.
        if (player == 1) {
            type = "Missile1";
        } else {
            type = "Missile2";
        }
        isBullet = true;
        deadlyToEnemies = true;
        deadlyToPlayer = false;
        checkCollisions = true;
        willBeDrawn = true;
        shields = 4000;
        speed = 1.5f;
        xborder = w.getXsize();
        yborder = w.getYsize();
        // A copy, so that moving the missile leaves the ship's middle alone.
        middle = new Point(p.middle);
        // The float position starts at the middle.
        xx = middle.x;
        yy = middle.y;
        // leaves upwards until it turns to the target
        yUnitVector = -1.0f;
        int mMissile[][] = new int[][]{{4}, {4}, {1}};
        rep = new Atom[1][howManyNonZeros(mMissile)];
        makeRepresentation(mMissile).toArray(rep[0]);
        lastTime = Sys.getTime();
    }

    public Entity getTarget() {
        return target;
    }

    @Override
    public void Live() {
        // Homes on the target's middle; a destroyed or gone target leaves it flying straight on.
        if (target.isAlive() && target.state != "Destroyed" && target.middle.distance(middle) > 2) {
            xVector = target.middle.x - middle.x;
            yVector = target.middle.y - middle.y;
            length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
            xUnitVector = xVector / length;
            yUnitVector = yVector / length;
        }
        // One exhaust atom per Live, at the absolute middle, with no velocity and temperature 200.
        world.addToResidue(new Atom(middle.x, middle.y, 2, 0, 0, 200));
        moveIt();

        // Within 2 of any edge the missile dies.
        if (middle.x >= xborder - 2 || middle.x <= 2 || middle.y >= yborder - 2 || middle.y <= 2) {
            alive = false;
        }
    }
}
