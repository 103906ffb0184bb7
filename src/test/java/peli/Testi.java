package peli;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Opens the Display once, as Main does, and makes the Model of an 800 x 600 window at zoom 2.
 */
public class Testi {

    public static Model model() {
        try {
            // The Display is created only once and then reused by every later call.
            if (!Display.isCreated()) {
                Display.setDisplayMode(new DisplayMode(800, 600));
                Display.create();
            }
        } catch (LWJGLException e) {
            // Wrapping the exception in a RuntimeException means callers need no throws clause.
            throw new RuntimeException(e);
        }
        return new Model(800, 600, 2);
    }

    // Prints the enemy blueprints that the assets file of the working directory gives
    public static void main(String args[]) {
        System.out.println("blueprints: " + model().getTypesOfEnemies().length);
        Display.destroy();
    }

    static Model game(String mode) {
        Model m = model();
        m.newGame(mode, 0);
        return m;
    }

    // Runs the model until the enemy has faded in and moves, ready to be hit
    static void untilMoving(Model m, Enemy e) throws InterruptedException {
        // The bound of 500 ticks keeps an enemy that never reaches "Moving" from hanging the test.
        for (int k = 0; k < 500 && !(e.state == "Moving" && e.checkCollisions); k++) {
            m.Live();
            Thread.sleep(5);
        }
    }

    // Destroys the enemies and lets their debris and explosions run out
    public static void killAll(Model m) {
        for (Enemy e : m.getEnemies()) {
            e.shields = 0;
        }
        m.Live();
        for (Entity e : m.getAll()) {
            // Moving every entity's lastTime 10000 back lets anything that waits on elapsed time
            // run out on the following ticks.
            e.lastTime -= 10000;
        }
        m.Live();
        m.Live();
    }
}
