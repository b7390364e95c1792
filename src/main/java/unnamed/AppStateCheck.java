/*
 * Reports pro as enabled exactly when the app's bookshelf reports itself enabled.
 */
package unnamed;

import de.welralia.lookup.App;

public class AppStateCheck implements StateCheck {

    @Override
    public boolean isProEnabled() {

        return App.getBookshelf().isEnabled();

    }
}
