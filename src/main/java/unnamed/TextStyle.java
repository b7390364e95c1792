package unnamed;

/**
 * Style of text, held per size by {@link ThemeStyles}.
 */
public class TextStyle {
}
