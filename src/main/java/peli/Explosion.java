package peli;

/**
 * Explosion settings of a creature, read from the assets file. The number of layers and the
 * temperature are read as well, but nothing uses them.
 */
public class Explosion {

    private float massDampening;
    private int massMultiplier;

    /**
     * Only the dampening and the multiplier are kept.
     */
    public Explosion(float massDampening, int numberOfLayers, int temperature, int massMultiplier) {
        this.massDampening = massDampening;
        this.massMultiplier = massMultiplier;
    }

    public float getMassDampening() {
        return massDampening;
    }

    public int getMassMultiplier() {
        return massMultiplier;
    }
}
