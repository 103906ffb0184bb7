package peli;

import java.awt.Point;
import java.util.Random;

/**
 * Default program of a creature: fade in, fly about the field shooting now and then, and escape.
 */
public class Brain {

    static final int FADE = 1000; // ms to fade in and out

    private Random rand = new Random();
    private int step = 0;
    /**
     * Four to seven moves before the fade out.
     */
    private int moves = 4 + rand.nextInt(4);
    private int korkeus = 0; // sum of the moves down, to keep the enemy on the upper field

    public Idea getNewOrder() {
        step++;
        if (step == 1) {
            return new Idea("Fade in", FADE);
        }
        if (step == 2) {
            korkeus = 30;
            return new Idea("First move", new Point(0, korkeus));
        }
        // A tenth of the turns shoot and a fifth wait 0.2 to 1 s, and neither uses up a move.
        if (moves > 0) {
            int r = rand.nextInt(10);
            if (r == 0) {
                return new Idea("Shoot", null);
            }
            if (r < 3) {
                return new Idea("Wait", 200 + rand.nextInt(800));
            }
            moves--;
            int dy = rand.nextInt(61) - 30;
            // A move that would leave 10..120 is turned round, which always brings it back in.
            // From 30, a dy of -25 becomes +25, giving 55.
            if (korkeus + dy < 10 || korkeus + dy > 120) {
                dy = -dy;
            }
            korkeus += dy;
            // never a zero move: the enemy divides by the distance to its destination
            return new Idea("Move", new Point(rand.nextInt(81) + 20 - 120 * rand.nextInt(2), dy));
        }
        if (moves == 0) {
            moves--;
            return new Idea("Fade out", FADE);
        }
        // After the fade out, every order is Escape.
        return new Idea("Escape", null);
    }
}
