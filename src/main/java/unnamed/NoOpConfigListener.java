/*
 * A patch whose apply leaves the given context unchanged.
 */
package unnamed;

public class NoOpConfigListener implements PatchSet.Patch {

    @Override
    public void apply(ApiContext kb) {
        // no-op
    }

}
