package peli;

/**
 * One particle. Coordinates are relative to its entity's middle, absolute in Model's residue.
 */
public class Atom {

    // Colours are stored as in acquirePNGAssets: each channel minus 128.
    private static final byte[][] VARIT = {
        {0, 0, 0},          // 0
        {127, 127, 72},     // 1 bullets: pale yellow
        {127, -1, -89},     // 2 orange
        {-29, 127, 127},    // 3 power shot: cyan
        {127, 127, 127},    // 4 power shot core: white
        {109, -100, -92},   // 5 enemy bullets: red
        {-28, -28, 127},    // 6 blue
        {67, 67, 67}};      // 7 grey

    /**
     * Field units from the entity's middle; Main multiplies by ZOOM to draw, so x 10 lands on
     * window pixel 21.
     */
    float x_coord;
    float y_coord;
    int material;
    /**
     * Main blends the colour towards a glow up to 1000; 500 is half way, and 0 or below shows the
     * plain colour.
     */
    int temperature;
    byte color[];
    boolean sparkle;
    float xVector;
    float yVector;

    public Atom(float x, float y, int material) {
        // A material past the table wraps round, so material 9 gets colour 1. All atoms of one
        // material share this same array.
        this(x, y, material, VARIT[material % VARIT.length]);
    }

    public Atom(float x, float y, int material, byte c[]) {
        x_coord = x;
        y_coord = y;
        this.material = material;
        // The array is kept as given.
        color = c;
    }

    public Atom(float x, float y, int material, float xVector, float yVector, int temperature) {
        // Takes the material's table colour.
        this(x, y, material);
        this.xVector = xVector;
        this.yVector = yVector;
        this.temperature = temperature;
    }

    public float getX() {
        return x_coord;
    }

    public float getY() {
        return y_coord;
    }

    public void setX(float x) {
        x_coord = x;
    }

    public void setY(float y) {
        y_coord = y;
    }

    public float getXVector() {
        return xVector;
    }

    public float getYVector() {
        return yVector;
    }

    public void setXVector(float v) {
        xVector = v;
    }

    public void setYVector(float v) {
        yVector = v;
    }

    public byte[] getColor() {
        return color;
    }
}
