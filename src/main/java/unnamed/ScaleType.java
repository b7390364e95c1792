package unnamed;

/**
 * The two ways an image is fitted into its target: wholly inside it, or filling it and cropped.
 */
public enum ScaleType implements ViewScaleType {
    /**
     * FIT_INSIDE keeps the whole image and may leave spare room; CROP fills the target and cuts
     * off what overflows.
     */
    FIT_INSIDE,
    CROP
}
