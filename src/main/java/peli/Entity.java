/*
 * Base state and behaviour for everything that moves and collides. An entity is one or more frames
 * of atoms in rep, with current selecting the frame used for drawing, hit tests, explosions and
 * scaling. Position is kept both as precise doubles xx and yy and as the integer Point middle that
 * moveIt derives from them. Shield exchange on collision, wrap-aware hit testing, recentring,
 * explosion heating and cooling all work on these shared fields; subclasses override Live and call
 * moveIt.
 */
package peli;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.Sys;

public class Entity {

    /**
     * Frames of atoms, indexed by frame and then by atom; atom coordinates are relative to middle.
     */
    protected Atom rep[][];
    protected int repInt[][];
    protected String type;
    protected float speed;
    protected int shields;
    protected boolean alive = true;
    protected Point middle;
    protected long delta;
    protected long lastTime;
    protected float xVector;
    protected float yVector;
    protected String state;
    protected long timer;
    protected Explosion boom;
    protected float xUnitVector;
    protected float yUnitVector;
    protected float length;
    protected double xx;
    protected double yy;
    protected boolean hasFired;
    protected Model world;
    protected int xsize;
    protected int ysize;
    protected int zoomlevel;
    boolean deadlyToPlayer;
    boolean deadlyToEnemies;
    boolean willBeDrawn;
    boolean checkCollisions;
    boolean isBullet;
    boolean tuleeSivusta;
    boolean pause;
    boolean isHit;
    protected int xborder;
    protected int yborder;

    /**
     * Index of the frame in rep that every per-frame method uses.
     */
    protected int current;

    /**
     * Every frame gets the length of its own list.
     */
    Entity(ArrayList<ArrayList<Atom>> t) {
        rep = new Atom[t.size()][];
        int p = 0;
        for (ArrayList<Atom> a : t) {
            rep[p] = a.toArray(new Atom[a.size()]);
            p++;
        }
        // A default explosion so that atom dispersal always has dampening values.
        boom = new Explosion(1, 1, 1, 1);
        isHit = false;

    }

    Entity() {
    }

    /**
     * Atoms get the column as x, the row as y and the cell value, in row-major order;
     * {{0,3},{4,0}} gives (1,0,3) then (0,1,4), and the count always equals howManyNonZeros.
     */
    public ArrayList<Atom> makeRepresentation(int r[][]) {

        ArrayList<Atom> palautus = new ArrayList<Atom>();

        for (int k = 0; k < r.length; k++) {
            for (int j = 0; j < r[k].length; j++) {
                if (r[k][j] != 0) {
                    palautus.add(new Atom(j, k, r[k][j]));
                }
            }
        }
        return palautus;
    }

    /**
     * Each atom's world position is wrapped by xsize and ysize when it falls outside, truncated to
     * an int, and then compared exactly with the point. The unwrapped position is tested as well,
     * so either match counts as a hit.
     */
    public boolean didItHit(float x, float y) {
        for( Atom a : rep[current]) {
            float xxx = a.x_coord + this.middle.x;
            float yyy = a.y_coord + this.middle.y;
            if (a.x_coord + this.middle.x > xsize) {
                xxx = (int)(a.x_coord + this.middle.x - xsize);
            }
            if(a.y_coord + this.middle.y > ysize) {
                yyy = (int)(a.y_coord + this.middle.y - ysize);
            }
           
            if(a.x_coord + this.middle.x < 0) {
                xxx = (int)(a.x_coord + this.middle.x + xsize);
            }
            if(a.y_coord + this.middle.y < 0) {
                yyy = (int)(a.y_coord + this.middle.y + ysize);
            }

            if(xxx == x && yyy == y) {
                return true;
            }
            if (a.x_coord + this.middle.x == x && a.y_coord + this.middle.y == y) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shields cancel: each side loses the other's pre-hit value, which apu holds. With 1000
     * against 3000, e drops to 2000 and this drops to -2000, clamped to 0.
     */
    public void youWereHit(Entity e, boolean firstHit) {
        if (firstHit && shields > 0) {
            int apu = e.shields;
            e.shields -= shields;
            shields -= apu;
        }

        if (shields < 0) {
            shields = 0;
        }

        isHit = true;

        if(isBullet) {
            if (type == "Missile1" || type == "Missile2") {
            shields = 0;
            } // rocket
            // A laser's shields are reset to 100 after every hit, so a laser never dies from a hit
            // here.
            if (type == "Enemy Laser") {
                shields = 100;
            } // laser


            if (shields <= 0) {
                alive = false;
            }
            return;
        }





    }

    public void fixMiddle() { // shift the atoms so that the array starts from the middle

        // Starting at 100 means frames whose coordinates all exceed 100 are not shifted by their
        // own minimum.
        float minX = 100;
        float minY = 100;
        Point realMiddle = this.getRealMiddle();
        int xxx = realMiddle.x;
        int yyy = realMiddle.y;
        for (int o = 0; o < rep.length; o++) {





            for (Atom a : rep[o]) {
                if (minX > a.x_coord) {
                    minX = a.x_coord;
                }
                if (minY > a.y_coord) {
                    minY = a.y_coord;
                }

            }

            // Every frame moves by the same middle plus the minimum so far.
            xxx = (int) (realMiddle.x + minX);
            yyy = (int) (realMiddle.y + minY);
            
            for (Atom a : rep[o]) {
                a.x_coord = a.x_coord - xxx;
                a.y_coord = a.y_coord - yyy;
            }


        
        }

        // The new middle uses the shift applied to the last frame only.
        xxx = this.middle.x - xxx;
        yyy = this.middle.y - yyy;
        this.middle = new Point(xxx, yyy);
        this.xx = middle.x;
        this.yy = middle.y;

    }

    public void setFired() {
        hasFired = true;
    }

    /**
     * Half the largest x and y in the current frame, truncated. Negative coordinates count as 0,
     * so maxima of 7 and 4 give (3,2).
     */
    public Point getRealMiddle() {

        int xIsoin = 0;
        int yIsoin = 0;

        for (Atom a : rep[current]) {

            if (a.x_coord > xIsoin) {
                xIsoin = (int) a.x_coord;
            }

            if (a.y_coord > yIsoin) {
                yIsoin = (int) a.y_coord;
            }

        }

        return new Point(xIsoin / 2, yIsoin / 2);
    }

    public int howManyNonZeros(int r[][]) {
        int palautus = 0;
        for (int k[] : r) {
            for (int p : k) {
                if (p != 0) {
                    palautus++;
                }
            }
        }
        return palautus;
    }

    public void togglePause() {
        if (pause) {
            pause = false;
            // Setting lastTime back by the stored delta means time spent paused is left out of the
            // next delta.
            this.lastTime = Sys.getTime() - this.delta;
        } else {
            pause = true;
        }
    }

    public void Explode() {
        Random rand = new Random();
        for (Atom a : rep[current]) {
            // Heat falls with distance from the frame origin, so (3,4) gives 3200/6 = 533. The
            // speed is the coordinate divided by a random 1.2 to 3.2, so outer atoms fly out
            // faster.
            a.temperature = 3200 / (1 + (int) (Math.sqrt(a.x_coord * a.x_coord + a.y_coord * a.y_coord)));
            float radius = rand.nextFloat() * 2f + 1.2f;
            a.setXVector(a.x_coord / radius);
            a.setYVector(a.y_coord / radius);
        }
    }

    public void coolDown() {
        for (Atom a : rep[current]) {
            // Temperatures fall by 5 per call and stop once at 6 or below, so 7 ends at 2.
            if (a.temperature > 6) {
                a.temperature -= 5;
            }
        }
    }

    public Atom[] getRep() {
        return rep[current];
    }

    public void setRep(Atom a[]) {
        rep[current] = a;
    }

    public String getState() {
        return state;

    }

    public void setState(String s) {
        state = s;
    }

    public double getSpeed() {
        return this.speed;
    }

    public boolean isAlive() {
        return this.alive;
    }

    public void moveIt() {
        // Players move by the raw vector on each call; every other type moves by the unit vector
        // times speed.
        if (type == "Player1" || type == "Player2") {
            xx += xVector;
            yy += yVector;
        } else {
            xx += xUnitVector * speed;
            yy += yUnitVector * speed;
        }

        
        // Point.setLocation rounds the double position, so middle is the nearest integer point to
        // xx and yy.
        middle.setLocation(xx, yy);
    }

    public void Live() {
        if (!alive) {
            return;
        }
        // Here delta is the time since the previous call, since lastTime is reset straight after.
        delta = Sys.getTime() - lastTime;
        lastTime = Sys.getTime();
    }

    public int getShields() {
        return this.shields;
    }

    public String getType() {
        return type;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }
}
