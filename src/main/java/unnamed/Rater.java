package unnamed;

import android.content.Context;

/**
 * What the "rate this app" dialog does with the user's answer.
 */
public interface Rater {

    /**
     * The user agreed to rate the app.
     */
    void rate(Context context);

    void postpone();

    void decline();
}
