package peli;

import java.util.ArrayList;

/**
 * One wave of the assets file: which enemy types come, on which levels and how many.
 */
public class Wave {

    int enemys[];
    private int minLevel;
    private int maxLevel; // 0: no upper bound
    private int initialAmount;
    private float increaseAmount;
    /**
     * 0 skips no level; otherwise every multiple of it is skipped.
     */
    private int skipLevelsDivisable;
    private Model world;

    public Wave(int enemies[], int minLevel, int maxLevel, int initialAmount, float increaseAmount, int skipLevelsDivisable, Model w) {
        enemys = enemies;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.initialAmount = initialAmount;
        this.increaseAmount = increaseAmount;
        this.skipLevelsDivisable = skipLevelsDivisable;
        world = w;
    }

    // How many enemies the wave sends on the given level
    public int getAmount(int level) {
        // For min 2, max 4, start 3, increase 0.5 and skip 3, levels 1 to 5 give 0, 0, 3, 0, 4.
        if (level < minLevel || (maxLevel > 0 && level > maxLevel)
                || (skipLevelsDivisable > 0 && level % skipLevelsDivisable == 0)) {
            return 0;
        }
        // The cast truncates, so an increase of 0.5 adds one enemy every second level.
        return initialAmount + (int) (increaseAmount * (level - minLevel));
    }

    /**
     * Makes amount enemies across the field's top; first counts those already made for the same
     * battle, so that they come in one after another, 1.5 s apart.
     */
    public ArrayList<Enemy> makeEnemies(int amount, int first) {
        ArrayList<Enemy> palautus = new ArrayList<Enemy>();
        for (int k = first; k < first + amount; k++) {
            // Eight columns at ninths of the width; the ninth enemy goes back to the first column.
            int x = world.getXsize() * (k % 8 + 1) / 9;
            // Types cycle through enemys. Enemy k enters at k * 1.5 s, so k 3 comes at 4.5 s. Each
            // gets its own Brain.
            palautus.add(world.getCopyOfEnemy(enemys[k % enemys.length], x, 30, k * 1500, new Brain()));
        }
        return palautus;
    }
}
