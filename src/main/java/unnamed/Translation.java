package unnamed;

/**
 * Offset applied to the points of a graphic annotation.
 */
public class Translation {

    private final float dx;
    private final float dy;

    /**
     * Either offset may be zero or negative; nothing limits them.
     */
    public Translation(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }
}
