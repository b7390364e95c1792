/*
 * Slots that all point at two static defaults, shared by every instance and every size. Only
 * textStyleOverride has a setter; every other slot keeps its default object for the lifetime of
 * the instance.
 */
package unnamed;

/**
 * Holds shape and text styles; all of them start out as shared default instances.
 */
public class ThemeStyles {

    private static final ShapeStyle DEFAULT_SHAPE =
            new ShapeStyle();
    private static final TextStyle DEFAULT_TEXT_STYLE =
            new TextStyle();
    private ShapeStyle shapeExtraLarge;
    private ShapeStyle shapeLarge;
    private ShapeStyle shapeMedium;
    private ShapeStyle shapeSmall;
    private TextStyle textStyleLarge;
    private TextStyle textStyleMedium;
    private TextStyle textStyleOverride;
    private TextStyle textStyleSmall;

    {
        shapeSmall = DEFAULT_SHAPE;
        shapeMedium = shapeSmall;
        shapeLarge = shapeMedium;
        shapeExtraLarge = shapeLarge;
        // The override starts as the same default text style as the size slots, so
        // getTextStyleOverride returns that default until the setter runs.
        textStyleSmall = (textStyleOverride = DEFAULT_TEXT_STYLE);
        textStyleMedium = textStyleSmall;
        textStyleLarge = textStyleMedium;
    }

    public TextStyle getTextStyleMedium() {
        return textStyleMedium;
    }

    /**
     * Changes only the override slot; the small, medium and large text styles keep the shared
     * default.
     */
    public void setTextStyleOverride(TextStyle textStyleOverride) {
        this.textStyleOverride = textStyleOverride;
    }

    public ShapeStyle getShapeExtraLarge() {
        return shapeExtraLarge;
    }

    public ShapeStyle getShapeLarge() {
        return shapeLarge;
    }

    public TextStyle getTextStyleLarge() {
        return textStyleLarge;
    }

    public TextStyle getTextStyleSmall() {
        return textStyleSmall;
    }

    public TextStyle getTextStyleOverride() {
        return textStyleOverride;
    }

    public ShapeStyle getShapeSmall() {
        return shapeSmall;
    }

    public ShapeStyle getShapeMedium() {
        return shapeMedium;
    }
}
