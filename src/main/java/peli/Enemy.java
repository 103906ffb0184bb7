/*
 * Runs one scripted foe as a small state machine fed by Brain orders. Live first handles
 * destruction, then waits in timed states until delta exceeds timer and sets done. When done is
 * set, Live pulls the next order and may change speed, shoot, move, stop, wait, fade or leave the
 * level. Moving adds the order's offset to destination and walks there through moveIt, which wraps
 * round the world edges and sets done again on arrival. The targeted counter is raised and cleared
 * by other code that calls beingTargeted and releaseTarget.
 */
package peli;

import java.awt.Point;
import java.util.Random;

import org.lwjgl.Sys;

public class Enemy extends Entity {

    /**
     * Null until setDestinationToMiddle runs, so that call must come before the first Move or Stop
     * order.
     */
    private Point destination;
    private int timer;
    private int type;
    int shot_freq;
    Random rand;
    private boolean done;
    private Brain brain;
    Idea currentOrder;
    /**
     * Targeting progress: rises by each increment while under 100, and 101 marks a lock.
     */
    private int targeted;
    protected int points;

    public void setTimer(int t) {
        timer = t;
    }

    public void setBrain(Brain b) {
        brain = b;
    }

    public int getIntType() {
        return type;
    }

    /**
     * The enemy starts Dormant, hidden and without collisions. Both are switched on when the first
     * order is fetched, timer ms after construction.
     */
    Enemy(double x, double y, int timer, Brain brain, Model w, int type, Atom t[][], Explosion e) {

        rep = t;
        boom = e;

        targeted = 0;
        tuleeSivusta = false;
        deadlyToPlayer = true;
        deadlyToEnemies = false;
        willBeDrawn = false;
        checkCollisions = false;
        isBullet = false;


        rand = new Random();
        this.brain = brain;

        done = false;
        world = w;
        current = 0;

        xborder = w.getXsize();
        yborder = w.getYsize();

        state = "Dormant";
        currentOrder = new Idea();
        rand = new Random();
        this.timer = timer;
        this.type = type;
        super.type = "Enemy";
        shields = 1000;
        // Live fires when rand.nextInt(10000) exceeds this, so 9990 gives 9 chances in 10000 on
        // each Moving frame.
        shot_freq = 9990;
        points = 30;
        speed = 0.5f;

        shields = 1000;

        if (type == 2) {
            points = 10;
            speed = 0.8f;
            shields = 2000;
            // nextInt(10000) never exceeds 9999, so type 2 never fires at random and shoots only
            // on Shoot orders.
            shot_freq = 10000;
        } // type 2

        if (type == 3) {
            points = 15;
            speed = 0.6f;
        } // type 3

        if (type == 4) {
            points = 20;
            speed = 0.6f;
            shields = 2000;
        } // type 4

        if (type == 7) {
            speed = 0.02f;
        } // type 7

        middle = new Point((int) x, (int) y);

        xx = x;
        yy = y;

        delta = 0;
        lastTime = Sys.getTime();
    }

    public int getTypeInt() {
        return type;
    }

    public void beingTargeted(int targettingIncrement) { // an increment of 0 locks the target at 101
        // The check comes before the add, so the count can pass 100: 95 plus 10 gives 105, after
        // which further increments are ignored.
        if (targeted < 100) {
            targeted += targettingIncrement;
        }

        if (targettingIncrement == 0) {
            targeted = 101;
        }

    }

    public void releaseTarget() {
        targeted = 0;
    }

    public int getTargeted() {
        return targeted;
    }

    public void setType(int t) {
        type = t;
    }

    public Brain getBrain() {
        return brain;
    }

    public int getPoints() {
        return points;
    }

    public Point getDestination() {
        return destination;
    }

    public void setDestinationToMiddle() {
        destination = (Point) middle.clone();
    }

    @Override
    public void Live() {
        delta = Sys.getTime() - lastTime;

        // Once destroyed, each frame only cools and scatters the atoms until disperseAtoms clears
        // alive.
        if (state == "Destroyed") {
            coolDown();
            disperseAtoms();
            return;
        }


        if (shields <= 0) {
            // The state differs from Destroyed, so the exploding branch below runs only on this
            // frame.
            state = "About to be destroyed";
            checkCollisions = false;
            Explode();
            return;
        }

        // In the timed states delta counts from the last lastTime reset, so the constructor's
        // timer delays the first order.
        if ((state == "Fading in" || state == "Waiting" || state == "Fading out" || state == "Dormant") && delta > timer) {
            done = true;
        } // dormant



        if (done) {
            done = false;
            // Only one order is taken per Live call; orders that set done again are followed by
            // another order on the next call.
            currentOrder = brain.getNewOrder();

            checkCollisions = true;
            willBeDrawn = true;
            // The side-entry flag is cleared only when an order arrives after the enemy is 20
            // units inside the right border.
            if (tuleeSivusta && middle.x < xborder - 20) {
                tuleeSivusta = false;

            }

            if (currentOrder.type == "Change speed") {
                state = "Changing speed";
                speed = (Float) currentOrder.value;
                done = true;
            } // changing speed

            if (currentOrder.type == "Shoot") {
                state = "Shooting";
                world.addEnemyBullet(middle.x, middle.y, 7, this);
                done = true;
            } // shoot or some sort of additional activity

            if (currentOrder.type == "First move" || currentOrder.type == "Move") {
                state = "Moving";
                // Move offsets are relative, so successive moves accumulate from the previous
                // destination.
                destination.x += ((Point) currentOrder.value).x;
                destination.y += ((Point) currentOrder.value).y;
                refreshVectors();
            } // move

            if (currentOrder.type == "Stop") {
                state = "Stopped";
                // Stopped is not one of the timed states, and no later step sets done for it, so
                // no further order is fetched after Stop.
                destination.x = 0;
                destination.y = 0;
            } // stop

            if (currentOrder.type == "Wait") {
                timer = (Integer) currentOrder.value;
                state = "Waiting";
                lastTime = Sys.getTime();
                delta = 0;
            } // wait

            if (currentOrder.type == "Escape") {
                willBeDrawn = false;
                alive = false;
                world.levelNotClear = true;
            } // Escape

            if (currentOrder.type == "Fade in") {
                timer = (Integer) currentOrder.value;
                state = "Fading in";
                checkCollisions = false;
                lastTime = Sys.getTime();
                delta = 0;
            } // invulnerable

            if (currentOrder.type == "Fade out") {
                checkCollisions = false;
                timer = (Integer) currentOrder.value;
                state = "Fading out";
                lastTime = Sys.getTime();
                delta = 0;
            }
        } // acting

        if (state == "Waiting" && delta > timer) {
            done = true;
        }

        // While hit, the Moving block is skipped and lastTime is not refreshed, so delta grows;
        // after 50 ms the flag clears, freezing movement briefly.
        if (isHit && delta > 50) {
            isHit = false;
        }

        if (state == "Moving" && isHit == false) {
            moveIt();
            if (rand.nextInt(10000) > shot_freq && middle.x > 0 && middle.x < xborder) {

                world.addEnemyBullet(middle.x, middle.y, type, this);
            } // shooting

            // Resetting each moving frame keeps delta as the frame time while Moving.
            lastTime = Sys.getTime();
        }
    }

    private void disperseAtoms() {


        // Scattering lasts 5000 ms from the last lastTime reset; each frame adds an atom's vector
        // to its position, then scales the vector by the explosion's dampening.
        if (delta < 5000) {
            for (Atom a : rep[current]) {
                a.x_coord += a.getXVector();
                a.y_coord += a.getYVector();

                a.setXVector(a.getXVector() * boom.getMassDampening());
                a.setYVector(a.getYVector() * boom.getMassDampening());

            }
        } else {
            alive = false;

        }




    }

    public void refreshVectors() {
        xVector = destination.x - middle.x;
        yVector = destination.y - middle.y;
        length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
        xUnitVector = xVector / length;
        yUnitVector = yVector / length;
    }

    @Override
    public void moveIt() {
        super.moveIt();

        // Wrapping shifts destination by the same width, keeping the offset: with xborder 800, x
        // 805 and destination 850 become 5 and 50.
        if (middle.x >= xborder && xVector > 0.0f) {
            middle.x = middle.x - xborder;
            xx = middle.x;
            destination.x -= xborder;
        } // coming from right
        if (middle.x <= 0 && xVector < 0.0f) {
            middle.x = middle.x + xborder;
            xx = middle.x;
            destination.x += xborder;
        } // coming from left
        // Vertical wrap happens only past the bottom edge, whatever the direction.
        if (middle.y >= yborder) {
            middle.y = middle.y - this.yborder;
            yy = middle.y;
            destination.y -= yborder;
        }

        // Within 2 units the vectors are re-aimed, but done is set only when the rounded middle
        // equals destination exactly.
        if (destination.distance(xx, yy) < 2) {
            refreshVectors();


            if (middle.x == destination.getX() && middle.y == destination.getY()) {
                done = true;
            }
        }

    }

    public boolean typeMatches(int t) {
        if (t == type) {
            return true;
        }
        return false;
    }

    public void setPoints(int points2) {
        points = points2;
    }
}
