package unnamed;

/**
 * Style of drawn shapes, held per size by {@link ThemeStyles}.
 */
public class ShapeStyle {
}
