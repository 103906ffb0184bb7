/*
 * Models a player ship that is advanced once per frame by Live, which reads the direction and fire
 * flags set by the input setters, turns them into velocity, recharges or spends battery, shields
 * and warheads, and wraps the ship around the world edges. Chargings, run inside Live, cycles the
 * weapon and thruster power levels and derives shield regeneration and acceleration from them;
 * chargeBattery then uses those levels to fire bullets through the world. Missile target locking
 * runs while the tactical display is on, and a requested missile launches on the next Live call.
 * Medal bookkeeping keeps equal medals adjacent so getMedalsDigest can count runs.
 */
package peli;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.Sys;

/**
 * Pelin pelaajan luonnissa käytetty luokka.
 */
public class Player extends Entity {

    /**
     * Set by the input setters and cleared at the end of every Live call, so input must re-set
     * them on each frame the key is held.
     */
    private boolean left, right, up, down; /**< Suunnanmuutokseen tarvittavat */
    private boolean shot;  /**< Aseiden käyttöön perustuvat */
    private boolean shot2;  /**< muuttujat */
    /**
     * Starts at 350; read and written by outside code only.
     */
    private float amountOfFuel;
    protected boolean fire;
    protected int batteries;
    private ArrayList<String> medals;
    private ArrayList<String> newMedals;
    private String medalString;
    /**
     * Counts in thousandths: numberOfWarheads / 1000 is both the missile lock limit and the count
     * passed to createMissile, so the starting 5000 allows 5 locks; chargeBattery adds one per
     * tick.
     */
    private int numberOfWarheads;
    private int targettingSpeed;
    int howManyFired;
    int howManyHits;

    /**
     * Powershots left for the secondary weapon, starting at 50; each secondary shot spends one.
     */
    private int shot2amount;
    /**
     * Power levels kept in the range 1..3 by Chargings; their sum sets shieldRecharge.
     */
    private int thrusterRecharge, weaponRecharge;
    private boolean weaponCharge, thrusterCharge;
    private int shieldRecharge;
    private boolean tacticalDisplay;
    private int location;
    private int score;

    /**
     * Accumulated timer delta used to advance the animation frame in rep.
     */
    private int ticks;

    private boolean missile;
    
    /**
     * Added to the warhead-based lock limit in Live.
     */
    public int extraMissile;
    int acquiredTargets;

    /**
     * The world supplies the wrap borders and zoom level; twoPlayer only picks the type string
     * that getPlayerInt later compares against.
     */
    public Player(int x, int y, Model w, ArrayList<ArrayList<Atom>> t, boolean twoPlayer) {
        super(t);
        extraMissile = 0;
        amountOfFuel = 350f;
        ticks = 0;
        current = 0;
        world = w;
        speed = 0.010f;
        xVector = 0;
        yVector = 0;
        targettingSpeed = 1;

        xsize = world.getXsize();
        ysize = world.getYsize();
        zoomlevel = world.getZoomLevel();

        xborder = xsize;
        yborder = ysize;
        shot2amount = 50;
        howManyHits = 0;
        howManyFired = 0;
        medals = new ArrayList<String>();
        newMedals = new ArrayList<String>();
        medalString = new String();
        tacticalDisplay = false;
        tuleeSivusta = false;
        deadlyToPlayer = false;
        deadlyToEnemies = true;
        willBeDrawn = true;
        checkCollisions = true;
        isBullet = false;
        missile = false;

        middle = new Point(x, y);
        xx = x;
        yy = y;

        numberOfWarheads = 5000;

        if (twoPlayer == false) {
            type = "Player1";
        } else {
            type = "Player2";
        }

        lastTime = Sys.getTime();
        fire = true;
        batteries = 0;
        // Shields start at 15, far below the 6000 cap, and grow by shieldRecharge each tick.
        shields = 0xF;
        thrusterCharge = false;
        weaponCharge = false;
        down = false;
        up = false;
        right = false;
        left = false;
        state = "Playing";
        thrusterRecharge = 1;
        weaponRecharge = 1;
        // The speed of 0.010 set above holds only until the first Chargings call in Live replaces
        // it with a value from the thruster level.
        fixMiddle();     
    }

    public float getAmountOfFuel() {
        return this.amountOfFuel;
    }

    public void setAmountOfFuel(float amount) {
        this.amountOfFuel = amount;
    }

    public void setRight() {
        right = true;
    }

    public boolean getTacticalDisplay() {
        return tacticalDisplay;
    }

    /**
     * Only toggles the flag; unlike setTacticalDisplay(false), turning it off here does not
     * release enemy targets.
     */
    public void flipTacticalDisplay() {
        if (tacticalDisplay) {
            tacticalDisplay = false;
        } else {
            tacticalDisplay = true;
        }
    }

    public void setTacticalDisplay(boolean td) {
        tacticalDisplay = td;
        // Turning the display off releases every enemy's target lock so no lock outlives the
        // display.
        if (!td) {
            for (Enemy e : world.getEnemies()) {
                e.releaseTarget();
            }
        }
    }

    private void disperseAtoms() {
        // The atom cloud jitters only while the per-tick delta stays below 5000 timer units; a
        // larger gap ends the game instead.
        if (delta < 5000) {
            Random r = new Random();
            for (Atom a : rep[current]) {
                if (r.nextBoolean()) {
                    // Each coordinate moves by 0 or 1 in a random direction, so atoms drift by at
                    // most one unit per axis per tick.
                    a.setX(a.getX() + r.nextInt(2));
                } else {
                    a.setX(a.getX() - r.nextInt(2));
                }
                if (r.nextBoolean()) {
                    a.setY(a.getY() + r.nextInt(2));
                } else {
                    a.setY(a.getY() - r.nextInt(2));
                }
            }
        } else {
            this.alive = false;
            world.setState("Game Over");
        }
    }

    @Override
    public void Live() {
        if (!alive) {
            return;
        }
        // delta is measured from lastTime, which is reset at the end of a full tick; the early
        // return on the Destroyed path leaves lastTime unchanged.
        delta = Sys.getTime() - lastTime;
        this.ticks += delta;
        // The animation frame advances once the accumulated time passes 200 timer units and cycles
        // back to 0 after the last entry of rep.
        if (ticks > 200) {
            ticks = 0;
            current++;
            if (current == rep.length) {
                current = 0;
            }
        }

        // Running out of shields only marks the ship as about to be destroyed; the atom cloud
        // animation runs only once state equals Destroyed.
        if (shields <= 0 && state != "Destroyed") {
            state = "About to be destroyed";
        }
        /**
         * If the player has been destroyed, simply animate the atom cloud
         * corresponding to the ship.
         */
        if (state == "Destroyed") {
            disperseAtoms();
            return;
        }


        /**
         * If the tactical display is on, get targets for missiles.
         */
        if (tacticalDisplay) {
            acquiredTargets = 0;
            for (Enemy e : world.getEnemies()) {
                // With 5000 warheads and no extra missiles, at most 5 moving enemies with shields
                // of 4000 or less are locked per tick.
                if (acquiredTargets < (numberOfWarheads / 1000 + extraMissile)) {
                    if (e.state == "Moving" && e.shields <= 4000) {
                        e.beingTargeted(targettingSpeed);
                        acquiredTargets++;
                        // Iteration stops at the first locked enemy whose getTargeted value is
                        // still below 100, so later enemies are not advanced on this tick.
                        if (e.getTargeted() < 100) {
                        	break;
                        }
                    }
                }
            }
        }

        if (isHit) {
            isHit = false;
        }

        if (missile) {
            // createMissile receives the whole-thousand count and its return value is deducted
            // from the warheads; the flag is then cleared so one request launches once.
            numberOfWarheads -= this.world.createMissile(this, (numberOfWarheads/1000));
        	missile = false; 
        }
        /**
         * Accounting for vectors to get smooth movement.
         */
        if (left && xVector > -10.0f) {
            // Acceleration is twice the current speed per tick, so at thruster level 2 (speed
            // 0.014) holding right adds 0.028 per tick until the vector passes 10.
            xVector -= speed * 2;
        }
        if (right && xVector < 10.0f) {
            xVector += speed * 2;
        }
        if (up && yVector > -10.0f) {
            yVector -= speed * 2;
        }
        if (down && yVector < 10.0f) {
            yVector += speed * 2;
        }
        /**
         * Slowing the ship down along the axes that get no input.
         */
        if (left == false && right == false) {
            if (xVector > 0) {
                // Horizontal braking scales with the world zoom level while vertical braking below
                // does not; a vector within 0.02 of zero snaps to zero so it cannot oscillate
                // around zero.
                xVector -= speed * zoomlevel;
                if (xVector < 0.02) {
                    xVector = 0;
                }
            }
            if (xVector < 0) {
                xVector += speed * zoomlevel;
                if (xVector > -0.02) {
                    xVector = 0;
                }
            }
        }
        if (up == false && down == false) {
            if (yVector > 0) {
                yVector -= speed;
                if (yVector < 0.02) {
                    yVector = 0;
                }
            }
            if (yVector < 0) {
                yVector += speed;
                if (yVector > -0.02) {
                    yVector = 0;
                }
            }
        }

        // Clearing the flags here means the ship coasts and brakes unless input is set again
        // before the next tick.
        down = false;
        up = false;
        right = false;
        left = false;
        // Chargings must run before chargeBattery, which relies on the weapon level and
        // shieldRecharge it just computed.
        Chargings();
        chargeBattery();
        super.moveIt();

        /**
         * Checking for border cases where we have to teleport the player ship.
         */
        if (middle.getX() >= xborder) {
            middle.x -= xborder;
            xx -= xborder;
        }
        if (middle.getX() <= 0) {
            middle.x += xborder;
            xx += xborder;
        }
        if (middle.getY() >= yborder) {
            middle.y -= yborder;
            yy -= yborder;
        }
        if (middle.getY() <= 0) {
            middle.y += yborder;
            yy += yborder;
        }

        // Stamped after all work so the next delta measures the time between calls.
        lastTime = Sys.getTime();
    }

    public int getShieldRecharge() {
        return shieldRecharge;
    }

    @Override
    public double getSpeed() {
        return speed;
    }

    public void setShoot() {
        shot = true;
    }

    public int getWeaponRecharge() {
        return weaponRecharge;
    }

    public int thrusterRecharge() {
        return thrusterRecharge;
    }

    public void addShot2Amount() {
        shot2amount++;
    }

    /**
     * Called once per tick: batteries climb by the weapon level while at or below 30, and a shot
     * needs more than 30, so at level 1 a primary shot fires at most every 31 ticks and at level 3
     * about every 11.
     */
    public void chargeBattery() {
        numberOfWarheads++;
        if (batteries <= 30) {
            batteries += weaponRecharge;
        }
        // A primary shot empties the batteries, so a secondary shot requested on the same tick
        // cannot also fire.
        if (shot && batteries > 30) {
            batteries = 0;
            world.addBullet(1, this);
            howManyFired++;
        }
        if (shot2 && shot2amount > 0 && batteries > 30) {
            shot2amount--;
            batteries = 0;
            world.addBullet(2, this);
        }
        // Fire requests last one tick whether or not a shot was fired.
        if (shot) {
            shot = false;
        }
        if (shot2) {
            shot2 = false;
        }
        // shieldRecharge ranges from +2 (both levels 1) to -2 (both levels 3), so high power
        // settings drain shields; the sum is capped at 6000.
        shields += shieldRecharge;
        if (shields > 6000) {
            shields = 6000;
        }
        // With no shields left the thruster level drops back to 1, which lowers speed on the next
        // Chargings call.
        if (shields <= 0) {
            thrusterRecharge = 1;
        }
    }

    public int getBatteries() {
        return batteries;
    }

    @Override
    public int getShields() {
        return shields;
    }

    public void emptyBatteries() {
        batteries = 0;
    }

    public void setUp() {
        up = true;
    }

    public void setShoot2() {
        shot2 = true;
    }

    public void setDown() {
        down = true;
    }

    public void setLeft() {
        left = true;
    }

    public int getShot2Amount() {
        return shot2amount;
    }

    /**
     * Each adjust request raises its level by one, wrapping 3 back to 1, then the requests are
     * cleared; for example, thruster 2 and weapon 1 give shieldRecharge 4 - 3 = 1 and speed 0.014.
     */
    public void Chargings() {
        if (weaponCharge) {
            weaponRecharge++;
        }
        if (weaponRecharge > 3) {
            weaponRecharge = 1;
        }
        if (thrusterCharge) {
            thrusterRecharge++;
        }
        if (thrusterRecharge > 3) {
            thrusterRecharge = 1;
        }
        shieldRecharge = 4 - (thrusterRecharge + weaponRecharge);
        thrusterCharge = false;
        weaponCharge = false;
        if (thrusterRecharge == 1) {
            speed = 0.006f;
        }
        if (thrusterRecharge == 2) {
            speed = 0.014f;
        }
        if (thrusterRecharge == 3) {
            speed = 0.030f;
        }
    }

    public void adjustWeaponCharge() {
        weaponCharge = true;
    }

    public void adjustThrusterCharge() {
        thrusterCharge = true;
    }

    public int getThrusterRecharge() {
        return thrusterRecharge;
    }

    public int getScore() {
        return score;
    }

    public void AddScore(int points) {
        this.score = score + (points);
    }

    /**
     * t of 0 scores accuracy and level clearance and then resets the hit and shot counters; t of 1
     * grants a medal tied to the current location.
     */
    public void checkForMedals(int t) {
        newMedals.clear();
        /**
         * 1 rocketlauncher targetting bonus
         * 2 dragon engine production rate
         */
        if (t == 0) {
            if (howManyFired > 0) {
                // Accuracy is hits over shots; for example, 9 hits from 10 shots gives 0.9 and
                // earns the medal, while a ratio above 1.0 earns the other one.
                if (((float) howManyHits / (float) howManyFired) >= 0.9f && ((float) howManyHits / (float) howManyFired) <= 1.0f) {
                    newMedals.add("Awesome Accuracy!");
                    this.AddMedal("Awesome Accuracy!");
                }
                if (((float) howManyHits / (float) howManyFired) > 1.0f) {
                    newMedals.add("Impossible Accuracy!");
                    this.AddMedal("Impossible Accuracy!");
                }
            }
            // Awarded on every fifth level when the world reports the level as cleared.
            if (world.getLevel() % 5 == 0 && world.levelNotClear == false) {
                newMedals.add("Bonus Clearance");
                this.AddMedal("Bonus Clearance");
            }
            // The string is rebuilt from all medals, one symbol per medal, so repeated medals
            // repeat their symbol.
            this.medalString = new String();
            for (String s : medals) {
                if (s == "Awesome Accuracy!") {
                    medalString = medalString + "!";
                }
                if (s == "Bonus Clearance") {
                    medalString = medalString + "#";
                }
                if (s == "Impossible Accuracy!") {
                    this.medalString = this.medalString + "$";
                }
            }
            howManyHits = 0;
            howManyFired = 0;
        }
        if (t == 1) {
            if (location == 1) {
                newMedals.add("Improved targetting computer");
                this.AddMedal("Improved targetting computer");
                // Doubles the amount passed to beingTargeted in Live.
                this.targettingSpeed = 2;
            }
            if (location == 2) {
                newMedals.add("More efficient production");
                this.AddMedal("More efficient production");
            }
        }
    }

    /**
     * Medals are matched by reference against string literals, which are interned; a match is
     * inserted at the existing medal's index, keeping equal medals adjacent, otherwise it is
     * appended.
     */
    private void AddMedal(String string) {
        if (!medals.isEmpty()) {
            for (int k = 0; k < medals.size(); k++) {
                if (medals.get(k) == string) {
                    medals.add(k, string);
                    return;
                }
            }
        }
        medals.add(string);

    }

    public ArrayList<String> getMedals() {
        return medals;
    }

    public String getMedalString() {
        return medalString;
    }

    /**
     * Collapses runs of equal adjacent medals; earlier runs always get a count suffix and only the
     * last run drops it when its count is 1, so A, A, B yields "A * 2" and "B", while A, B yields
     * "A * 1" and "B".
     */
    public ArrayList<String> getMedalsDigest() {
        ArrayList<String> palautus = new ArrayList<String>();
        String pal = new String();
        int k;
        if (medals.size() > 0) {
            String medal = medals.get(0);
            k = 0;
            for (String s : medals) {
                if (s == medal) {
                    // The first element matches the initial medal, so k reaches the full run
                    // length before a different medal closes the run.
                    k++;
                }
                if (s != medal) {
                    pal = medal + " * " + k;
                    palautus.add(pal);
                    medal = s;
                    k = 1;
                }
            }
            if (k > 1) {
                pal = medal + " * " + k;
            } else {
                pal = medal;
            }
            palautus.add(pal);
            return palautus;
        }
        return palautus;
    }

    public int getNumberOfWarheads() {
        return numberOfWarheads;
    }

    public ArrayList<String> getNewMedals() {
        return newMedals;
    }

    public void setShootMissile() {
        missile = true;
    }

    /**
     * Maps component slots 1 to 4 to fixed display names; any other value gives the no-component
     * text.
     */
    public String getComponentMake(int i) {
        if (i == 1) {
            return "Reynham Industries Thrusters markII";
        }
        if (i == 2) {
            return "Weyland Inc. Twin Cannons";
        }
        if (i == 3) {
            return "Acme All Power Generator";
        }
        if (i == 4) {
            return "Punk Buster Howitzer";
        } else {
            return "No component";
        }
    }

    public int getPlayerInt() {
        // Compares by reference with the literal assigned in the constructor, so any other type
        // value counts as player 2.
        if (type == "Player1") {
            return 1;
        } else {
            return 2;
        }
    }

    public int getTargettingSpeed() {
        return targettingSpeed;
    }

    public void setTargettingSpeed(int targettingSpeed) {
        this.targettingSpeed = targettingSpeed;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getShieldsInText() {
        // Divides by 60, so the 6000 shield cap shows as 100.
        return "Shld: " + shields / 60;
    }

    public String getShot2AmountInText() {
        if (this.shot2amount > 1000) {
            return "Powershots: >1k";
        }
        return "Powershots :" + shot2amount;
    }

    public String getWeaponRechargeInText() {
        if (this.weaponRecharge == 1) {
            return "Wpn: Low";
        }
        if (this.weaponRecharge == 2) {
            return "Wpn: Med";
        }
        if (this.weaponRecharge == 3) {
            return "Wpn: High";
        }
        // Null only for levels outside 1..3, which Chargings does not produce.
        return null;
    }

    public String getThrusterRechargeInText() {
        if (this.thrusterRecharge == 1) {
            return "Spd: Low";
        }
        if (this.thrusterRecharge == 2) {
            return "Spd: Med";
        }
        if (this.thrusterRecharge == 3) {
            return "Spd: High";
        }
        return null;
    }
}
