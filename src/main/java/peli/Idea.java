package peli;

/**
 * One order of a Brain to its Enemy: type names the act, value is its Point, Float or Integer.
 */
public class Idea {

    String type;
    Object value;

    /**
     * Leaves type and value null.
     */
    Idea() {
    }

    Idea(String type, Object value) {
        this.type = type;
        this.value = value;
    }
}
