/*
 * Exercises a campaign Universe from start to finish. Each test begins with a fresh model, a
 * player ship and a universe dealt 8 unowned planets and 2 planets for each of three sides. It
 * then drives the universe through Live, clickedCoordinates, battleItOut or afterMath and checks
 * ownership, fleet orders, modes, position and fuel. Several tests set public fields such as
 * playerX or strength directly to force a situation instead of playing up to it. Fights handed to
 * the Model are ended with Testi.killAll before afterMath passes the outcome back to the universe.
 */
package peli.Campaign;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import peli.Model;
import peli.Player;
import peli.Testi;

public class CampaignTest {

    Model m;
    Player ship;
    Universe u;

    // set up as Main sets up a campaign
    @Before
    public void setUp() {
        m = Testi.model();
        ship = m.createNewPlayer(1);
        m.setPlayer(1, ship);
        u = new Universe(m);
        u.setPlayer(ship);
        // The counts go to None, Player1, Enemy0 and Enemy1 in that order, as the first test
        // checks: 8 + 2 + 2 + 2 gives 14 planets.
        u.createUniverse(new int[]{8, 2, 2, 2});
    }

    private Planet planetOf(String owner) {
        // Takes the first of the owner's planets; setUp deals two to each side, so the list is not
        // empty for Player1, Enemy0 or Enemy1.
        return u.getPlanetsByOwner(owner).get(0);
    }

    @Test
    public void planetsAreDealtToEverySide() {
        assertEquals(4, u.getCampaignPlayers().size());
        assertEquals(14, u.getPlanets().size());
        assertEquals(8, u.getPlanets("None"));
        assertEquals(2, u.getPlanets("Player1"));
        assertEquals(2, u.getPlanets("Enemy0"));
        assertEquals(2, u.getPlanets("Enemy1"));
        // The player starts at the home base's x coordinate.
        assertEquals(u.getHomeBase().getXx(), u.playerX, 0);
        assertEquals("Player1", u.getHomeBase().getOwner().nimi);
    }

    @Test
    public void planetsBuildFleetsThatColonize() {
        // Steps until an unowned planet has been taken, capped at 100000 steps so a stalled
        // universe fails the assertion below instead of hanging.
        for (int k = 0; k < 100000 && u.getPlanets("None") == 8; k++) {
            u.Live();
        }
        assertTrue(u.getPlanets("None") < 8);
        assertFalse(u.getFleets().isEmpty());
        // every side that plays has picked a mode; with unowned planets left, it colonizes
        for (CampaignPlayer c : u.getCampaignPlayers()) {
            if (c.nimi != "None" && u.getPlanets("None") > 0) {
                assertEquals("Colonize", c.getModeInText());
            }
        }
    }

    // a side whose rivals own no planets has nothing to attack, and its fleets stay put
    @Test
    public void aSideAttacksOnlyWithATarget() {
        // With every planet given to Player1, no rival owns a planet, so nothing can be attacked.
        for (Planet p : u.getPlanets()) {
            p.setOwner(u.player1);
            p.setActualProduction(100);
        }
        Fleet f = new Fleet(u.getHomeBase(), u.player1, u);
        f.strength = 100;
        // Gives the fleet a finished order so that liveIt must pick a new one, which the test
        // expects to be Stay put.
        f.setCurrentOrder(new Order("Done", null));
        u.getFleets().add(f);
        u.player1.Live();
        f.liveIt();
        assertEquals("Build Fleets", u.player1.getModeInText());
        assertEquals("Stay put", f.getCurrentOrder().getOrder());
    }

    @Test
    public void aFleetBattleEndsBothOrdersAndTheWinnerTakesTheOrbit() {
        Planet planet = planetOf("Enemy0");
        Fleet defender = new Fleet(planet, planet.getOwner(), u);
        Fleet attacker = new Fleet(planetOf("Player1"), u.player1, u);
        attacker.current = null;
        // Calls battleItOut until one fleet's strength is 0; the planet's orbit must then hold the
        // fleet that is left.
        while (defender.strength > 0 && attacker.strength > 0) {
            u.battleItOut(attacker, defender, "test");
        }
        assertEquals("Done", attacker.getCurrentOrder().getOrder());
        assertEquals("Done", defender.getCurrentOrder().getOrder());
        assertSame(defender.strength == 0 ? attacker : defender, planet.getFleetInOrbit());
    }

    @Test
    public void radarShowsOnlyRivalPlanetsNearThePlayers() {
        for (Planet p : u.getPlanets()) {
            if (p.getOwner().nimi.startsWith("Enemy")) {
                boolean near = false;
                for (Planet own : u.getPlanetsByOwner("Player1")) {
                    // A rival planet counts as near when its distance to any Player1 planet is
                    // below that planet's radar coverage.
                    near |= u.getDistance(p.getXx(), p.getYy(), own.getXx(), own.getYy()) < own.getRadarCoverage();
                }
                assertEquals(near, p.isVisible());
            }
        }
    }

    @Test
    public void aClickSelectsOrEngagesOnlyWithinFuelRange() {
        Planet home = u.getHomeBase();
        Planet target = null;
        // Picks the planet other than home that lies nearest to home.
        for (Planet p : u.getPlanets()) {
            if (p != home && (target == null || u.getDistance(p.getXx(), p.getYy(), home.getXx(), home.getYy())
                    < u.getDistance(target.getXx(), target.getYy(), home.getXx(), home.getYy()))) {
                target = p;
            }
        }
        // One unit of fuel is not enough for the trip, so the engaging click leaves the player in
        // orbit at home.
        ship.setAmountOfFuel(1);
        u.clickedCoordinates(target.getXx(), target.getYy(), true);
        u.Live();
        assertTrue(u.isPlayerInOrbit());
        assertEquals(home.getXx(), u.playerX, 0);

        ship.setAmountOfFuel(350);
        // With fuel enough, a click passing false still leaves the player in orbit.
        u.clickedCoordinates(target.getXx(), target.getYy(), false);
        u.Live();
        assertTrue(u.isPlayerInOrbit());
        assertEquals(home.getXx(), u.playerX, 0);

        u.clickedCoordinates(target.getXx(), target.getYy(), true);
        u.Live();
        assertFalse(u.isPlayerInOrbit());
        // One Live step moves the player one unit out from home and burns one unit of fuel: 350
        // becomes 349.
        assertEquals(1, u.getDistance(u.playerX, u.playerY, home.getXx(), home.getYy()), 0.01);
        assertEquals(349, ship.getAmountOfFuel(), 0.01);
    }

    @Test
    public void meetingAnEnemyFleetStartsABattleOfItsStrength() {
        Fleet f = new Fleet(planetOf("Enemy0"), planetOf("Enemy0").getOwner(), u);
        f.strength = 3;
        // Puts the enemy fleet on the player's position so the next Live meets it.
        f.setXx(u.playerX);
        f.setYy(u.playerY);
        u.getFleets().add(f);
        u.Live();
        assertEquals("Attack", u.getMode());
        assertEquals("Campaign", m.getMode());
        // The fleet's strength of 3 becomes 3 enemies in the Model.
        assertEquals(3, m.getNumberOfEnemies());
        assertEquals(3, m.getEnemies().size());

        m.getAll().add(ship);
        Testi.killAll(m);
        assertEquals("Campaign Over", m.getState());
        // afterMath gets whether the ship survived and how many enemies remain; with all
        // destroyed, the fleet ends at strength 0 and the map returns to Campaign mode.
        u.afterMath(ship.isAlive(), m.getNumberOfEnemies());
        assertEquals("Campaign", u.getMode());
        assertEquals(0, f.getStrength());
    }

    @Test
    public void aStellarLocationStartsASpecialMissionThatAwardsItsMedal() {
        flyToLocation(0);
        assertEquals("Special", u.getMode());
        assertEquals("Special", m.getMode());
        assertEquals(10, m.getEnemies().size());

        m.getAll().add(ship);
        Testi.killAll(m);
        assertEquals("Special end", m.getState());
        assertEquals("Improved targetting computer", ship.getNewMedals().get(0));
        // The first location's medal raises the targetting speed to 2.
        assertEquals(2, ship.getTargettingSpeed());
        u.afterMath(ship.isAlive(), m.getNumberOfEnemies());
        assertEquals("Campaign", u.getMode());
        assertTrue(u.getLocations().get(0).isVisited());
        // and flies home
        float x = u.playerX, y = u.playerY;
        u.Live();
        Planet home = u.getHomeBase();
        assertTrue(u.getDistance(u.playerX, u.playerY, home.getXx(), home.getYy())
                < u.getDistance(x, y, home.getXx(), home.getYy()));

        // the second location's medal makes production more efficient
        flyToLocation(1);
        m.getAll().add(ship);
        Testi.killAll(m);
        assertEquals("More efficient production", ship.getNewMedals().get(0));
        u.afterMath(ship.isAlive(), m.getNumberOfEnemies());
        assertEquals(4000, u.player1.getProductionEfficency());
    }

    private void flyToLocation(int k) {
        StellarLocation l = u.getLocations().get(k);
        // Starts 1.5 units east of the location, so a few one-unit steps reach it.
        u.playerX = l.xx + 1.5f;
        u.playerY = l.yy;
        u.clickedCoordinates(l.xx, l.yy, true);
        for (int t = 0; t < 5 && u.getMode() == "Campaign"; t++) {
            u.Live();
        }
    }

    @Test
    public void theCampaignIsWonOrLostByThePlanets() {
        for (Planet p : u.getPlanets()) {
            if (p.getOwner().nimi.startsWith("Enemy")) {
                p.setOwner(u.player1);
            }
        }
        u.Live();
        assertEquals("Campaign Won!", u.getMode());

        // Rebuilds a fresh universe for the losing case.
        setUp();
        for (Planet p : u.getPlanetsByOwner("Player1")) {
            // Hands each Player1 planet to another campaign player, leaving Player1 with none.
            p.setOwner(u.getCampaignPlayers().get(2));
        }
        u.Live();
        assertEquals("Campaign Lost!", u.getMode());
    }

    @Test
    public void pauseStopsTheMap() {
        StellarLocation l = u.getLocations().get(0);
        // Five units east of the location leaves room to see whether a step is taken.
        u.playerX = l.xx + 5;
        u.playerY = l.yy;
        u.togglePause();
        u.clickedCoordinates(l.xx, l.yy, true);
        u.Live();
        assertEquals(l.xx + 5, u.playerX, 0);
        u.togglePause();
        u.Live();
        // Once unpaused, a single Live moves the player one unit toward the clicked point, from
        // l.xx + 5 to l.xx + 4.
        assertEquals(l.xx + 4, u.playerX, 0.01);
    }
}
