/*
 * Starts the game in the mode named on the command line, opens an LWJGL window with a
 * one-pixel-per-unit, top-down projection, and runs a loop of about 60 frames a second until the
 * window closes or Escape is pressed. Outside the campaign every frame is a battle: both players'
 * held keys and key presses go to their Player objects, Model takes one step, and its atoms,
 * target locks and status text are drawn. In the campaign, frames draw Universe's star map until
 * its mode turns to a battle, and battle frames hand the outcome back to Universe through
 * afterMath.
 */
package peli;

import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.TrueTypeFont;

import peli.Campaign.CampaignPlayer;
import peli.Campaign.Fleet;
import peli.Campaign.Planet;
import peli.Campaign.StellarLocation;
import peli.Campaign.Universe;

/**
 * Opens the game window and runs the battle, or the campaign's star map and its battles.
 */
public class Main {

    /**
     * The window size in pixels; the star map draws in these units directly, while battle
     * coordinates are multiplied by ZOOM first.
     */
    static final int LEVEYS = 800;
    static final int KORKEUS = 600;
    /**
     * Each model cell covers ZOOM by ZOOM pixels: atoms are drawn at their coordinates times ZOOM
     * with a point size of ZOOM, and the lock squares scale by it too.
     */
    static final int ZOOM = 2;

    // Keys of players 1 and 2: left, right, up, down, fire, power shot (held),
    // missile launch, tactical display, weapon level, thruster level (pressed)
    static final int NAPIT[][] = {
        {Keyboard.KEY_LEFT, Keyboard.KEY_RIGHT, Keyboard.KEY_UP, Keyboard.KEY_DOWN, Keyboard.KEY_SPACE,
            Keyboard.KEY_B, Keyboard.KEY_N, Keyboard.KEY_M, Keyboard.KEY_1, Keyboard.KEY_2},
        {Keyboard.KEY_A, Keyboard.KEY_D, Keyboard.KEY_W, Keyboard.KEY_S, Keyboard.KEY_Q,
            Keyboard.KEY_E, Keyboard.KEY_R, Keyboard.KEY_F, Keyboard.KEY_3, Keyboard.KEY_4}};

    // Planet colours by owner, in the order of Universe.getCampaignPlayers()
    static final Color OMISTAJAT[] = {Color.gray, Color.green, Color.red, Color.magenta, Color.orange, Color.cyan};

    private Model model;
    /**
     * Null unless the mode is Campaign, in which case run's loop always takes the battle path.
     */
    private Universe universe;
    /**
     * Player 1's ship in the campaign; kept here so map can put it back among the model's entities
     * when a battle starts, and so its survival and fuel can be read.
     */
    private Player ship;
    private TrueTypeFont fontti;
    /**
     * Used only to make sparkling atoms flicker.
     */
    private Random rand = new Random();

    public static void main(String args[]) throws LWJGLException {
        // Interning makes mode the same object as equal string literals, so the identity
        // comparisons here and in run match by content; with no argument the usage line is
        // printed.
        String mode = args.length > 0 ? args[0].intern() : "";
        if (mode != "Game" && mode != "twoPlayer" && mode != "ninjaMode" && mode != "Campaign") {
            System.out.println("Usage: java -jar peli.jar Game|twoPlayer|ninjaMode|Campaign");
            return;
        }
        Display.setDisplayMode(new DisplayMode(LEVEYS, KORKEUS));
        Display.setTitle("Peli");
        Display.create();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        // One unit per pixel, with the origin at the top left and y growing downwards, matching
        // model coordinates times ZOOM and the map's planet positions.
        GL11.glOrtho(0, LEVEYS, KORKEUS, 0, 1, -1);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        // Blending lets the alpha set while entities fade in and out show through.
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Points as wide as one zoomed cell, so neighbouring atoms join into a solid image.
        GL11.glPointSize(ZOOM);

        new Main().run(mode);
        Display.destroy();
    }

    void run(String mode) {
        // The enemy images load as textures, so the model comes after the window
        model = new Model(LEVEYS, KORKEUS, ZOOM);
        fontti = new TrueTypeFont(new java.awt.Font("Monospaced", java.awt.Font.BOLD, 14), true);
        if (mode == "Campaign") {
            // The ship is made and registered as player 1 before the Universe is built over the
            // same model and told which ship it steers.
            ship = model.createNewPlayer(1);
            model.setPlayer(1, ship);
            universe = new Universe(model);
            universe.setPlayer(ship);
            // planets of None, Player1 and the rivals
            universe.createUniverse(new int[]{8, 2, 2, 2});
        } else {
            model.newGame(mode, 0);
        }

        // Escape ends the whole program, from a battle as well as from the map.
        while (!Display.isCloseRequested() && !Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            if (universe == null || inBattle()) {
                battle();
            } else {
                map();
            }
            Display.update();
            Display.sync(60);
        }
    }

    private void battle() {
        // Movement, fire and power shot are polled as held keys, so they repeat every frame the
        // key stays down; row p - 1 of NAPIT holds player p's keys.
        for (int p = 1; p <= 2; p++) {
            Player pl = model.getPlayer(p);
            if (pl != null) {
                if (Keyboard.isKeyDown(NAPIT[p - 1][0])) pl.setLeft();
                if (Keyboard.isKeyDown(NAPIT[p - 1][1])) pl.setRight();
                if (Keyboard.isKeyDown(NAPIT[p - 1][2])) pl.setUp();
                if (Keyboard.isKeyDown(NAPIT[p - 1][3])) pl.setDown();
                if (Keyboard.isKeyDown(NAPIT[p - 1][4])) pl.setShoot();
                if (Keyboard.isKeyDown(NAPIT[p - 1][5])) pl.setShoot2();
            }
        }
        // The event queue is drained each frame and releases are skipped, so each of the keys
        // below acts once per press.
        while (Keyboard.next()) {
            if (!Keyboard.getEventKeyState()) {
                continue;
            }
            int k = Keyboard.getEventKey();
            // P pauses or resumes the whole battle, not one player.
            if (k == Keyboard.KEY_P) {
                model.togglePause();
            }
            for (int p = 1; p <= 2; p++) {
                Player pl = model.getPlayer(p);
                if (pl != null) {
                    if (k == NAPIT[p - 1][6]) pl.setShootMissile();
                    if (k == NAPIT[p - 1][7]) pl.flipTacticalDisplay();
                    if (k == NAPIT[p - 1][8]) pl.adjustWeaponCharge();
                    if (k == NAPIT[p - 1][9]) pl.adjustThrusterCharge();
                }
            }
        }

        // The step runs after the inputs above are set, so this frame's keys act in it.
        model.Live();
        String state = model.getState();
        // At the end of a campaign battle or special mission, Universe is told whether the ship
        // survived and how many enemies are left.
        if (state == "Campaign Over" || state == "Special Over") {
            universe.afterMath(ship.isAlive(), model.getNumberOfEnemies());
        }

        // All atoms go into one GL_POINTS batch; nelio opens its own glBegin, so the squares below
        // are drawn only after glEnd.
        GL11.glBegin(GL11.GL_POINTS);
        for (Entity e : model.getAll()) {
            if (!e.willBeDrawn) {
                continue;
            }
            float alpha = 1;
            // Alpha is the ms spent in the state over FADE: 250 ms into a fade in gives 0.25, 250
            // ms into a fade out gives 0.75, both kept within 0 to 1.
            if (e.state == "Fading in") {
                alpha = Math.min(1, e.delta / (float) Brain.FADE);
            }
            if (e.state == "Fading out") {
                alpha = Math.max(0, 1 - e.delta / (float) Brain.FADE);
            }
            for (Atom a : e.getRep()) {
                // Entity atoms are relative to the entity's middle.
                piirraAtomi(a, e.middle.x, e.middle.y, alpha);
            }
        }
        for (Atom a : model.getResidue()) {
            // Residue atoms are absolute and always drawn opaque.
            piirraAtomi(a, 0, 0, 1);
        }
        GL11.glEnd();

        // the tactical display's locks, closing in as they rise to 100
        for (int p = 1; p <= 2; p++) {
            if (model.getPlayer(p) != null && model.getPlayer(p).getTacticalDisplay()) {
                for (Enemy e : model.getEnemies()) {
                    if (e.getTargeted() > 0) {
                        // The square's half-side shrinks as the lock grows: at 0 it is (10 + 20) *
                        // 2 = 60 pixels, at 50 it is 40, and from 100 on it stays 20.
                        float r = (10 + (100 - Math.min(100, e.getTargeted())) / 5f) * ZOOM;
                        // Green while locking, yellow once the lock reaches 100, including the 101
                        // left after a missile is fired at the enemy.
                        GL11.glColor3f(e.getTargeted() >= 100 ? 1 : 0, 1, 0);
                        nelio(e.middle.x * ZOOM, e.middle.y * ZOOM, r, GL11.GL_LINE_LOOP);
                    }
                }
            }
        }

        // The font draws from a texture, so texturing is on only while text is drawn and off again
        // for the next frame's points and squares.
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        for (int p = 1; p <= 2; p++) {
            Player pl = model.getPlayer(p);
            if (pl != null) {
                // Warheads are counted in thousandths, so the integer division shows whole ones:
                // 2999 shows as 2.
                String rivit[] = {"Score: " + pl.getScore(), "Level: " + model.getLevel(), pl.getShieldsInText(),
                    pl.getShot2AmountInText(), pl.getWeaponRechargeInText(), pl.getThrusterRechargeInText(),
                    "Warheads: " + pl.getNumberOfWarheads() / 1000, pl.getMedalString()};
                for (int k = 0; k < rivit.length; k++) {
                    fontti.drawString(p == 1 ? 10 : LEVEYS - 160, 10 + k * 16, rivit[k], Color.white);
                }
            }
        }
        if (state == "Between levels") {
            keskelle(model.getLevelEndInText());
        }
        if (state == "Special end") {
            // The mission's medals are read from player 1 only.
            keskelle(model.getPlayer(1).getNewMedals());
        }
        if (state == "Game Over") {
            ArrayList<String> rivit = new ArrayList<String>();
            rivit.add("Game Over");
            for (int p = 1; p <= 2; p++) {
                if (model.getPlayer(p) != null) {
                    rivit.add("Player " + p + " score: " + model.getPlayer(p).getScore());
                    rivit.addAll(model.getPlayer(p).getMedalsDigest());
                }
            }
            keskelle(rivit);
        }
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    private void map() {
        while (Keyboard.next()) {
            // Only presses of P count; reading the queue through also keeps map key presses from
            // reaching the battle that follows.
            if (Keyboard.getEventKeyState() && Keyboard.getEventKey() == Keyboard.KEY_P) {
                universe.togglePause();
            }
        }
        while (Mouse.next()) {
            // LWJGL's mouse y counts from the bottom
            if (Mouse.getEventButtonState() && Mouse.getEventButton() >= 0) {
                // Button 1 is passed as true; a click on the bottom row, event y 0, arrives as
                // 599.
                universe.clickedCoordinates(Mouse.getEventX(), KORKEUS - 1 - Mouse.getEventY(), Mouse.getEventButton() == 1);
            }
        }

        universe.Live();
        // When this step has started a battle the map is not drawn; the next frame goes to battle.
        if (inBattle()) {
            // Universe has started the battle; newGame left the ship out
            model.getAll().add(ship);
            return;
        }

        ArrayList<CampaignPlayer> sides = universe.getCampaignPlayers();
        for (Planet p : universe.getPlanets()) {
            // A planet's colour comes from its owner's place among the campaign players; the
            // modulo reuses colours past six sides.
            Color c = OMISTAJAT[sides.indexOf(p.getOwner()) % OMISTAJAT.length];
            GL11.glColor3f(c.r, c.g, c.b);
            // Map positions are window pixels, not scaled by ZOOM; a planet is a filled 10 by 10
            // square.
            nelio(p.getXx(), p.getYy(), 5, GL11.GL_QUADS);
        }
        for (Fleet f : universe.getFleets()) {
            if (f.isVisible()) {
                GL11.glColor3f(1, 1, 1);
                nelio(f.getXx() + 8, f.getYy() - 8, 2, GL11.GL_QUADS);
            }
        }
        GL11.glColor3f(1, 1, 0);
        for (StellarLocation l : universe.getLocations()) {
            if (!l.isVisited()) {
                // Stellar locations show as yellow outlines until visited.
                nelio(l.xx, l.yy, 4, GL11.GL_LINE_LOOP);
            }
        }
        if (ship.isAlive()) {
            float x = universe.playerX;
            float y = universe.playerY;
            // In orbit the marker sits 12 pixels from the position at angle getRadius in radians:
            // at 0 straight right, at pi/2 straight below, since y grows downwards.
            if (universe.isPlayerInOrbit()) {
                x += 12 * Math.cos(universe.getRadius());
                y += 12 * Math.sin(universe.getRadius());
            }
            GL11.glColor3f(0.5f, 1, 1);
            nelio(x, y, 3, GL11.GL_QUADS);
        }

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        for (Planet p : universe.getPlanets()) {
            fontti.drawString(p.getXx() + 8, p.getYy() + 2, p.getName(), Color.lightGray);
            // Production and fleet strength are shown only for visible planets, the strength only
            // when above zero.
            if (p.isVisible()) {
                fontti.drawString(p.getXx() + 8, p.getYy() + 16, p.getActualProductionInText() + " " + p.getProductionInText(), Color.gray);
                if (p.getFleetStrength() > 0) {
                    fontti.drawString(p.getXx() - 20, p.getYy() - 20, "" + p.getFleetStrength(), Color.white);
                }
            }
        }
        for (Fleet f : universe.getFleets()) {
            if (f.isVisible() && f.getCurrent() == null) {
                fontti.drawString(f.getXx() + 12, f.getYy() - 20, "" + f.getStrength(), Color.white);
            }
        }
        // The side at index 0 is skipped; each other side's line is 150 pixels right of the one
        // before, coloured as its planets.
        for (int k = 1; k < sides.size(); k++) {
            fontti.drawString(10 + (k - 1) * 150, KORKEUS - 40, sides.get(k).nimi + ": " + sides.get(k).getModeInText(), OMISTAJAT[k % OMISTAJAT.length]);
        }
        fontti.drawString(10, KORKEUS - 20, "Fuel: " + (int) ship.getAmountOfFuel(), Color.white);
        String mode = universe.getMode();
        if (mode == "Campaign Won!" || mode == "Campaign Lost!" || mode == "Game Over") {
            fontti.drawString(LEVEYS / 2 - fontti.getWidth(mode) / 2, KORKEUS / 2, mode, Color.yellow);
        }
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    // Universe has met an enemy fleet or reached a stellar location
    private boolean inBattle() {
        return universe.getMode() == "Attack" || universe.getMode() == "Special";
    }

    // An atom at (middle + atom) times zoom: hot atoms glow, sparkling ones flicker
    private void piirraAtomi(Atom a, int x, int y, float alpha) {
        // Channels are stored minus 128, so adding 128 and dividing by 255 gives 0 to 1: 127 gives
        // 1, -128 gives 0 and 72 gives 200/255, about 0.78.
        float r = (a.color[0] + 128) / 255f;
        float g = (a.color[1] + 128) / 255f;
        float b = (a.color[2] + 128) / 255f;
        // Heat from 0 to 1000 blends the colour towards a glow of (1, 0.8, 0.3): a black atom at
        // 500 becomes (0.5, 0.4, 0.15), and 1000 or more gives the glow itself.
        float hehku = Math.min(1, Math.max(0, a.temperature / 1000f));
        r += (1 - r) * hehku;
        g += (0.8f - g) * hehku;
        b += (0.3f - b) * hehku;
        // A sparkling atom is white in about half its frames, picked at random each frame.
        if (a.sparkle && rand.nextBoolean()) {
            r = g = b = 1;
        }
        GL11.glColor4f(r, g, b, alpha);
        // The point goes to the middle of its ZOOM square: atom (10, 5) at middle (0, 0) lands at
        // (21, 11).
        GL11.glVertex2f((x + a.x_coord) * ZOOM + ZOOM / 2f, (y + a.y_coord) * ZOOM + ZOOM / 2f);
    }

    /**
     * Draws a square centred on (x, y) with half-side r, filled for GL_QUADS or outlined for
     * GL_LINE_LOOP; it must not be called inside another glBegin.
     */
    private void nelio(float x, float y, float r, int tapa) {
        GL11.glBegin(tapa);
        GL11.glVertex2f(x - r, y - r);
        GL11.glVertex2f(x + r, y - r);
        GL11.glVertex2f(x + r, y + r);
        GL11.glVertex2f(x - r, y + r);
        GL11.glEnd();
    }

    private void keskelle(ArrayList<String> rivit) {
        for (int k = 0; k < rivit.size(); k++) {
            // Lines are centred across the window, starting a third of the way down and 20 pixels
            // apart.
            fontti.drawString(LEVEYS / 2 - fontti.getWidth(rivit.get(k)) / 2, KORKEUS / 3 + k * 20, rivit.get(k), Color.yellow);
        }
    }
}
