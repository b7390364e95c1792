package unnamed;

/**
 * Options for showing an image; the default set changes nothing.
 */
public final class DisplayImageOptions {

    private DisplayImageOptions() {
    }

    public static DisplayImageOptions createDefault() {
        // Each call gives a new instance. The class has no fields, so any instance behaves the
        // same.
        return new DisplayImageOptions();
    }
}
