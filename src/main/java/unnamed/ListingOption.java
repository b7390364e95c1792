/*
 * Read-only option entry: key, value, and selected and hidden flags.
 */
package unnamed;

public interface ListingOption {
    String getKey();
    String getValue();
    boolean isSelected();
    boolean isHidden();
}
