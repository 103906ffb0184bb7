/*
 * Tests the battle model by building it through Testi's helpers, stepping Live by hand and
 * checking entity lists, states, scores, medals and atoms. They cover the assets and the ship's
 * frames, waves and a Brain's orders, bullets, explosions, missiles and the tactical lock, charge
 * levels, death, two players, ninja mode and pause. Tests that wait on time sleep between steps or
 * move lastTime back, since some of the model's changes follow elapsed time, and one test loads
 * its own assets file in a separate JVM.
 */
package peli;

import static org.junit.Assert.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class BattleTest {

    @Test
    public void assetsGiveEveryTypeItsBlueprintThePlayerFourFramesAndTheWaves() {
        Model m = Testi.model();
        int types[] = m.getTypesOfEnemies();
        Arrays.sort(types);
        assertArrayEquals(new int[]{1, 2, 3, 4, 6, 7}, types);
        // a 12 x 8 image gives 96 atoms; its colour picks the material
        assertEquals(96, m.getEnemyRepresentation(1).length);
        assertEquals(5, m.getEnemyRepresentation(1)[0].material);
        assertEquals(7, m.getEnemyRepresentation(4)[0].material);
        assertEquals(2, m.getEnemyRepresentation(2)[0].material);

        Player p = m.createNewPlayer(1);
        // The ship has four frames of equal length whose last slots are filled, so no frame ends
        // in nulls.
        assertEquals(4, p.rep.length);
        for (Atom a[] : p.rep) {
            assertEquals(p.rep[0].length, a.length);
            assertNotNull(a[a.length - 1]);
        }

        // level 1: wave 1 (types 1 and 3, two of them) and the default wave of type 2 (six)
        m.newGame("Game", 0);
        assertEquals(8, m.getNumberOfEnemies());
        int perType[] = new int[8];
        for (Enemy e : m.getEnemies()) {
            perType[e.getIntType()]++;
        }
        // Indexed by type: wave 1 alternates its types by position, giving one of type 1 and one
        // of type 3, then six of type 2.
        assertArrayEquals(new int[]{0, 1, 6, 1, 0, 0, 0, 0}, perType);
    }

    // the ship's frames may differ in atom count, and each lies where the first does
    @Test
    public void theShipsFramesMayDifferAndStayAligned() {
        ArrayList<ArrayList<Atom>> frames = new ArrayList<ArrayList<Atom>>();
        for (int f = 0; f < 3; f++) {
            frames.add(new ArrayList<Atom>(Arrays.asList(new Atom(1, 1, 1), new Atom(2, 1, 1), new Atom(3, 2, 1))));
        }
        // Three equal frames; the second gains a fourth atom and the third loses its third, yet
        // atom 1 must keep the same coordinates in every frame.
        frames.get(1).add(new Atom(2, 2, 1));
        frames.get(2).remove(2);
        Player p = new Player(100, 100, Testi.model(), frames, false);
        assertEquals(4, p.rep[1].length);
        assertEquals(2, p.rep[2].length);
        for (Atom a[] : p.rep) {
            assertEquals(p.rep[0][1].x_coord, a[1].x_coord, 0);
            assertEquals(p.rep[0][1].y_coord, a[1].y_coord, 0);
        }
    }

    // a Player1 block before the enemies' builds no extra blueprint
    @Test
    public void thePlayersBlockMayComeFirstInTheAssets() throws Exception {
        File dir = Files.createTempDirectory("assets").toFile();
        // A Player1 block comes first, then one enemy whose image path is made absolute from the
        // test's working directory, since the child runs in the temporary directory.
        Files.write(new File(dir, "assets").toPath(), Arrays.asList("Assets begin", "## Player1", "010,010", "end",
                "## Enemy 1", new File("enemy1.png").getAbsolutePath(), "end", "Assets end"));
        // The child JVM gets this JVM's class path and native library path to load the same
        // classes and LWJGL natives, runs in the temporary directory so it reads that assets file,
        // and merges its errors into the output shown on failure.
        Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
                "peli.Testi").directory(dir).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot keep the child
        // waiting.
        String out = new String(java.getInputStream().readAllBytes());
        java.waitFor();
        assertTrue(out, out.endsWith("blueprints: 1\n"));
    }

    @Test
    public void aBulletDestroysAnEnemyScoresAndExplodesIt() throws InterruptedException {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        p.shields = 6000;
        Enemy e = m.getEnemies().get(0);
        Testi.untilMoving(m, e);
        assertTrue(e.willBeDrawn);

        // The bullet starts 3 cells left of the enemy's middle; two steps are enough for it to
        // hit.
        m.getAll().add(new Bullet(e.middle.x - 3, e.middle.y, "Bullet1", new Point(e.middle.x, 0), m.getXsize(), m.getYsize()));
        m.Live();
        m.Live();
        assertEquals(30, p.getScore());
        assertEquals("Destroyed", e.getState());
        assertEquals(51, p.getShot2Amount()); // a primary hit raises the power shots
        Enemy boom = null;
        for (Entity x : m.getAll()) {
            // The explosion is the enemy entity of type 33; it has three times the 96 atoms of the
            // type 1 blueprint.
            if (x instanceof Enemy && ((Enemy) x).getIntType() == 33) {
                boom = (Enemy) x;
            }
        }
        assertEquals(96 * 3, boom.getRep().length);
        // the debris drifts and cools
        Atom a = e.getRep()[0];
        float x = a.x_coord;
        int t = a.temperature;
        m.Live();
        assertTrue(a.x_coord != x);
        // The debris cools by exactly 5 in one step.
        assertEquals(t - 5, a.temperature);
    }

    @Test
    public void aClearedLevelShowsItsMedalsAndTheNextFollowsAfterFiveSeconds() throws InterruptedException {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        // 9 hits in 10 shots earn Awesome Accuracy, shown as ! in the medal string.
        p.howManyFired = 10;
        p.howManyHits = 9;
        Testi.killAll(m);
        assertEquals("Between levels", m.getState());
        assertEquals(Arrays.asList("Level 2", "Get Ready!", "Awesome Accuracy!"), m.getLevelEndInText());
        assertEquals("!", p.getMedalString());

        long alku = System.currentTimeMillis();
        // Steps 20 ms apart until play resumes, giving up after 7 s; the wait must have lasted at
        // least 5 s.
        while (m.getState() != "Playing" && System.currentTimeMillis() - alku < 7000) {
            m.Live();
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - alku >= 5000);
        assertEquals(2, m.getLevel());
        // level 2: wave 1 has three, wave 2 two of type 6, the default wave seven
        assertEquals(12, m.getNumberOfEnemies());
        assertTrue(m.getAll().containsAll(m.getEnemies()));
    }

    @Test
    public void theTacticalDisplayLocksAndAMissileHomesAndFreesTheLock() throws InterruptedException {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        p.shields = 6000;
        Enemy e = m.getEnemies().get(0);
        Testi.untilMoving(m, e);

        p.flipTacticalDisplay();
        // Steps at least 1 ms apart until the lock reaches 100, at most 3000 times.
        for (int k = 0; k < 3000 && e.getTargeted() < 100; k++) {
            m.Live();
            Thread.sleep(1);
        }
        assertEquals(100, e.getTargeted());

        int warheads = p.getNumberOfWarheads();
        p.setShootMissile();
        m.Live();
        // New bullets and missiles are expected at the head of getAll, here and in the tests
        // below.
        Missile missile = (Missile) m.getAll().get(0);
        assertSame(e, missile.getTarget());
        assertEquals("Missile1", missile.getType());
        // Firing moves the lock to 101, and the warhead count must fall by exactly 999 over that
        // step.
        assertEquals(101, e.getTargeted());
        assertEquals(warheads - 1000 + 1, p.getNumberOfWarheads());

        // Runs until the missile leaves the entity list, at most 1000 steps; the lock must then be
        // back to 0.
        for (int k = 0; k < 1000 && m.getAll().contains(missile); k++) {
            m.Live();
            Thread.sleep(1);
        }
        assertFalse(m.getAll().contains(missile));
        assertEquals(0, e.getTargeted());
        // the exhaust cools away
        assertFalse(m.getResidue().isEmpty());
        // Fifty steps must clear every exhaust atom, each laid down at temperature 200.
        for (int k = 0; k < 50; k++) {
            m.Live();
        }
        assertTrue(m.getResidue().isEmpty());
    }

    @Test
    public void powerShotsAndChargeLevels() {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        p.setShoot2();
        // Holding the power shot through 31 steps spends exactly one of 50, leaving 49 and a
        // Bullet2 at the head.
        for (int k = 0; k < 31; k++) {
            p.setShoot2();
            m.Live();
        }
        assertEquals(49, p.getShot2Amount());
        assertEquals("Powershots :49", p.getShot2AmountInText());
        assertEquals("Bullet2", m.getAll().get(0).getType());

        // Each press moves a level on from Low to Med to High and back to Low; with both at Med
        // the shield recharge is 0, with both at High it is -2.
        p.adjustWeaponCharge();
        p.adjustThrusterCharge();
        m.Live();
        assertEquals("Wpn: Med", p.getWeaponRechargeInText());
        assertEquals("Spd: Med", p.getThrusterRechargeInText());
        assertEquals(0, p.getShieldRecharge());
        p.adjustWeaponCharge();
        p.adjustThrusterCharge();
        m.Live();
        assertEquals("Wpn: High", p.getWeaponRechargeInText());
        assertEquals(-2, p.getShieldRecharge());
        p.adjustWeaponCharge();
        m.Live();
        assertEquals("Wpn: Low", p.getWeaponRechargeInText());
        p.shields = 600;
        assertEquals("Shld: 10", p.getShieldsInText());
    }

    @Test
    public void aDeadShipBecomesACloudAndTheGameIsOver() {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        // at the highest weapon level the shields recharge by nothing once the ship is hit
        p.adjustWeaponCharge();
        m.Live();
        p.adjustWeaponCharge();
        m.Live();
        // Zero shields destroy the ship within two steps; the cloud then adds no entities.
        p.shields = 0;
        m.Live();
        m.Live();
        assertEquals("Destroyed", p.getState());
        int entities = m.getAll().size();
        m.Live();
        assertEquals(entities, m.getAll().size());
        // Moving lastTime back 6 s passes the wait after destruction without sleeping; two steps
        // then end the game.
        p.lastTime -= 6000;
        m.Live();
        m.Live();
        assertFalse(p.isAlive());
        assertEquals("Game Over", m.getState());
    }

    @Test
    public void twoPlayersHaveTheirOwnBulletsAndScores() throws InterruptedException {
        Model m = Testi.game("twoPlayer");
        Player p2 = m.getPlayer(2);
        assertEquals("Player2", p2.getType());
        assertTrue(m.getAll().contains(p2));
        p2.shields = 6000;
        m.getPlayer(1).shields = 6000;
        Enemy e = m.getEnemies().get(0);
        Testi.untilMoving(m, e);
        // player 2's bullet, moved under the enemy
        m.addBullet(1, p2);
        m.Live();
        Bullet b = (Bullet) m.getAll().get(0);
        assertEquals("Bullet3", b.getType());
        b.move(e.middle.x - b.middle.x - 3, e.middle.y - b.middle.y);
        b.xx = b.middle.x;
        b.yy = b.middle.y;
        m.Live();
        m.Live();
        // Only player 2 scores, 30 for the hit, and gains a power shot.
        assertEquals(30, p2.getScore());
        assertEquals(0, m.getPlayer(1).getScore());
        assertEquals(51, p2.getShot2Amount());
    }

    @Test
    public void theNinjaShipIsMaterialSixAndEnemiesFireNearThemselves() {
        Model m = Testi.game("ninjaMode");
        for (Atom a : m.getPlayer(1).getRep()) {
            assertEquals(6, a.material);
        }
        for (int k = 0; k < 20; k++) {
            // Twenty bullets of kind 1 at (100, 50) with no target; each Enemy Bullet2 among them
            // must have at most 10 on each axis of its vector.
            m.addEnemyBullet(100, 50, 1, null);
        }
        m.Live();
        for (Entity b : m.getAll()) {
            if (b.getType() == "Enemy Bullet2") {
                assertTrue(Math.abs(b.xVector) <= 10 && Math.abs(b.yVector) <= 10);
            }
        }
    }

    @Test
    public void pauseStopsTheBattle() {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        m.togglePause();
        p.setLeft();
        m.Live();
        // While paused the held left key leaves the ship's x vector at zero; after resuming it
        // turns negative.
        assertEquals(0, p.xVector, 0);
        m.togglePause();
        p.setLeft();
        m.Live();
        assertTrue(p.xVector < 0);
    }

    @Test
    public void wavesComeOnTheirLevelsAndTheBrainBringsAnEnemyInAndOut() {
        Wave w = new Wave(new int[]{1, 3}, 2, 4, 3, 0.5f, 3, null);
        int amounts[] = new int[6];
        for (int level = 1; level <= 5; level++) {
            amounts[level] = w.getAmount(level);
        }
        // Levels 2 to 4, 3 at first plus 0.5 a level, skipping multiples of 3: level 2 gives 3, 3
        // is skipped, 4 gives 3 + (int) 1.0 = 4, and 1 and 5 lie outside.
        assertArrayEquals(new int[]{0, 0, 3, 0, 4, 0}, amounts);
        // No upper bound: level 8 gives 6 + (int) (1.0 * 7) = 13, as 8 is not a multiple of 5.
        assertEquals(13, new Wave(new int[]{2}, 1, 0, 6, 1.0f, 5, null).getAmount(8));

        Brain b = new Brain();
        assertEquals("Fade in", b.getNewOrder().type);
        assertEquals("First move", b.getNewOrder().type);
        ArrayList<String> rest = new ArrayList<String>();
        // Orders after the first move run until Escape; a Move's x is 20 to 100 or -100 to -20, so
        // it is never the zero point.
        for (Idea i = b.getNewOrder(); i.type != "Escape"; i = b.getNewOrder()) {
            if (i.type == "Move") {
                assertNotEquals(new Point(), i.value);
            }
            rest.add(i.type);
        }
        assertTrue(rest.contains("Move"));
        assertEquals("Fade out", rest.get(rest.size() - 1));
    }

    @Test
    public void accuracyMedalsAndTheirDigest() {
        Model m = Testi.game("Game");
        Player p = m.getPlayer(1);
        // Pairs of shots fired and hits: 1 fired with 2 hits gives Impossible Accuracy ($), 9 of
        // 10 Awesome Accuracy (!), 8 of 10 nothing.
        int shots[][] = {{1, 2}, {10, 9}, {1, 2}, {10, 8}};
        for (int k[] : shots) {
            p.howManyFired = k[0];
            p.howManyHits = k[1];
            p.checkForMedals(0);
        }
        assertTrue(p.getNewMedals().isEmpty());
        assertEquals("$$!", p.getMedalString());
        // The digest joins repeated medals with a count.
        assertEquals(Arrays.asList("Impossible Accuracy! * 2", "Awesome Accuracy!"), p.getMedalsDigest());
    }
}
