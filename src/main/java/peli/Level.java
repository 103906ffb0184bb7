package peli;

import java.util.ArrayList;

/**
 * Builds the enemies of a level, a campaign fleet battle or a special mission from the waves.
 */
public class Level {

    private ArrayList<Wave> waves;
    private ArrayList<Enemy> enemies;
    private int taso; // the level that enemies were built for

    public Level(ArrayList<Wave> waves) {
        this.waves = waves;
    }

    // Built once, when first asked, and handed back again for the same level
    public ArrayList<Enemy> getEnemies(int level) {
        // Asking for another level rebuilds the list, and the list handed out before is dropped.
        if (enemies == null || taso != level) {
            taso = level;
            enemies = new ArrayList<Enemy>();
            for (Wave w : waves) {
                // enemies.size() as first puts each wave's entrance after those of the waves
                // before it.
                enemies.addAll(w.makeEnemies(w.getAmount(level), enemies.size()));
            }
        }
        return enemies;
    }

    // n enemies for a campaign fleet battle, taken from each wave in turn
    public ArrayList<Enemy> getEnemiesAmount(int n) {
        ArrayList<Enemy> palautus = new ArrayList<Enemy>();
        for (int k = 0; k < n; k++) {
            // k walks the waves in turn and is also the entrance index: five enemies from two
            // waves take waves 0, 1, 0, 1, 0. n above 0 needs at least one wave.
            palautus.addAll(waves.get(k % waves.size()).makeEnemies(1, k));
        }
        return palautus;
    }

    // The ten enemies of special mission str
    public ArrayList<Enemy> getSpecial(int str) {
        // str counts from 1 and wraps past the last wave; below 1 the index turns negative.
        return waves.get((str - 1) % waves.size()).makeEnemies(10, 0);
    }
}
