package peli;

/**
 * Explosion settings of a creature, read from the assets file.
 */
public class Explosion {

    private float massDampening;
    private int numberOfLayers;
    private int temperature;
    private int massMultiplier;

    public Explosion(float massDampening, int numberOfLayers, int temperature, int massMultiplier) {
        this.massDampening = massDampening;
        this.numberOfLayers = numberOfLayers;
        this.temperature = temperature;
        this.massMultiplier = massMultiplier;
    }

    public float getMassDampening() {
        return massDampening;
    }

    public int getMassMultiplier() {
        return massMultiplier;
    }
}
