/*
 * Panel row for a voice note whose toggle drives one MediaPlayer at a time: activating plays the
 * file, while deactivating, a data change or a new play releases it, and a failed start or the
 * recording's end clicks the toggle to turn it back.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import de.welralia.lookup.R;

import java.io.IOException;

/**
 * Panel row of a voice recording. The toggle plays the recording and stops it again.
 */
public class SoundAnnotationItem extends AnnotationItem {

    private MediaPlayer player;
    private View toggleView;

    protected SoundAnnotationItem(PdfAnnotationController host, ItemRepository repository,
                                  AnnotationItem2.AnnotationEntry entry) {
        super(host, repository, entry);
    }

    @Override
    public int getTitleResId() {
        return R.string.annotation_title_sound;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        toggleView = ViewFinder.findCachedView(view, R.id.annotation_item_toggle);
        toggleView.setActivated(isActivated());
        // Playing does not change the recording, so it stays possible for read-only annotations.
        toggleView.setEnabled(getFile() != null);
    }

    @Override
    boolean shouldShowToggle() {
        return true;
    }

    @Override
    public void onToggled() {
        if (isActivated()) {
            play();
        } else {
            stop();
        }
    }

    @Override
    public void onDataChanged() {
        stop();
    }

    private void play() {
        // Releases any earlier player first, so at most one is held.
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getFile().getAbsolutePath());
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            Toast.makeText(getContext(), R.string.todo_play_sound, Toast.LENGTH_SHORT).show();
            // Switches the toggle back off, as at the recording's end, so it no longer shows
            // playing.
            toggleView.performClick();
            return;
        }
        // The end of the recording switches the toggle back.
        mediaPlayer.setOnCompletionListener(mp -> {
            // The check skips the click when the toggle was already turned off.
            if (isActivated()) {
                toggleView.performClick();
            }
        });
        mediaPlayer.start();
        // Assigned only after start, so a failed prepare leaves player null and stop has nothing
        // to release.
        player = mediaPlayer;
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
