package unnamed;

/**
 * Width and height of an image or of the place it is shown in, in pixels.
 */
public final class ImageSize {
    private final int width;
    private final int height;

    /**
     * No checks: zero or negative values are stored as given.
     */
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
