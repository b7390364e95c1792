/*
 * Fixes describeContents at 0, so subclasses report no special objects such as file descriptors.
 */
package unnamed;

public abstract class BaseParcelable implements SafeParcelable {

    @Override
    public final int describeContents() {
        return 0;
    }

}
