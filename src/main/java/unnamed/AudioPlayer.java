/*
 * Plays audio files looked up by track id in MediaStorage through one MediaPlayer, and publishes
 * PLAY, PAUSE and STOP through LiveData. playTrack resets the player, sets the file and prepares
 * it asynchronously. The prepared listener then starts playback, or, when a restored state is
 * pending, seeks first and lets the seek-complete listener restore pause or play. saveState writes
 * track, position and paused flag into a Bundle, and restoreState reads them back and replays that
 * track with the pending seek.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.io.IOException;

public class AudioPlayer implements AudioPlayback {

    private final MediaPlayer player = new MediaPlayer();
    private final androidx.lifecycle.MutableLiveData<AudioPlayback.State> state = new androidx.lifecycle.MutableLiveData<>(AudioPlayback.State.STOP);
    private final MediaStorage storage;

    /**
     * -1 means no track is being prepared or played. stop() resets it, and playTrack sets it only
     * after prepareAsync has been called.
     */
    private long currentTrackId = -1;

    /**
     * Non-null only between restoreState and the matching seek completion. While it is set,
     * preparation seeks instead of starting playback.
     */
    private SavedState pendingSeek;

    public AudioPlayer(MediaStorage storage) {

        this.storage = storage;

        player.setOnPreparedListener(mp -> {
            if (pendingSeek != null) {
                player.seekTo(pendingSeek.position);
            } else {
                play();
            }
        });
        player.setOnCompletionListener(mp -> stop());
        player.setOnSeekCompleteListener(mp -> {
            if (pendingSeek != null) {
                if (pendingSeek.paused) {
                    state.postValue(AudioPlayback.State.PAUSE);
                } else {
                    play();
                }
                pendingSeek = null;
            }
        });
        // Returning false makes MediaPlayer also invoke the completion listener after an error, so
        // errors end in stop().
        player.setOnErrorListener((mp, what, extra) -> false);
    }

    @Override
    public void play() {
        player.start();
        state.postValue(AudioPlayback.State.PLAY);
    }

    public void playTrack(long trackId) {
        // A pending seek for another track is dropped so its position is not applied here.
        // restoreState passes the same id, so its own seek survives.
        if (pendingSeek != null && pendingSeek.trackId != trackId) {
            pendingSeek = null;
        }
        // Resetting is required before setDataSource on a used MediaPlayer. If the file is
        // missing, the player stays reset with state STOP and no track id.
        stop();
        File audioFile = storage.getAudioFile(trackId);
        if (audioFile.exists()) {
            try {
                player.setDataSource(audioFile.getAbsolutePath());
                player.prepareAsync();
                currentTrackId = trackId;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        pendingSeek = savedState.getParcelable("STATE_LAST");
        if (pendingSeek != null) {
            playTrack(pendingSeek.trackId);
        }
    }

    @Override
    public void pause() {
        player.pause();
        state.postValue(AudioPlayback.State.PAUSE);
    }

    @Override
    public void saveState(Bundle outState) {
        // Only positive ids are saved, so the -1 idle marker, and also id 0, write nothing.
        if (currentTrackId > 0) {
            outState.putParcelable("STATE_LAST", new SavedState(currentTrackId, player.getCurrentPosition(), AudioPlayback.State.PAUSE == state.getValue()));
        }
    }

    @Override
    public LiveData<AudioPlayback.State> getState() {
        return state;
    }

    @Override
    public void stop() {
        player.reset();
        state.postValue(AudioPlayback.State.STOP);
        currentTrackId = -1;
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order: long, then int,
     * then a byte for the flag.
     */
    private static class SavedState implements Parcelable {

        private long trackId;
        private int position;
        private boolean paused;

        SavedState(long trackId, int position, boolean paused) {
            this.trackId = trackId;
            this.position = position;
            this.paused = paused;
        }

        protected SavedState(Parcel in) {
            trackId = in.readLong();
            position = in.readInt();
            paused = in.readByte() != 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(trackId);
            dest.writeInt(position);
            dest.writeByte((byte) (paused ? 1 : 0));
        }
    }
}
