/*
 * A plain mutable pair of float coordinates. translate shifts it in place, and set overwrites it.
 */
package unnamed;

/**
 * Mutable point of a graphic annotation, in page or view coordinates.
 */
public class FloatPoint {

    private float x;
    private float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Adds the translation's offsets to this point itself; no new point is made.
     */
    public void translate(Translation translation) {
        x += translation.getDx();
        y += translation.getDy();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
