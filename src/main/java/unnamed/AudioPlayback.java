package unnamed;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

/**
 * Playback of annotation voice notes in the reader.
 */
public interface AudioPlayback {

    enum State {
        PLAY, PAUSE, STOP
    }

    void play();

    void pause();

    void stop();

    /**
     * This Bundle pair keeps the playback state across a saved instance state.
     */
    void saveState(Bundle outState);

    void restoreState(Bundle savedState);

    LiveData<State> getState();
}
