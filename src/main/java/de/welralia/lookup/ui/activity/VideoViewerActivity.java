/*
 * Plays a video from a URI extra in a VideoView with a MediaController, showing a loading
 * indicator until the player is prepared or fails. The playback position and playing state are
 * kept in seekPosition and shouldPlay. onPause captures them, onResume and the prepared listener
 * apply them, and onSaveInstanceState with onCreate carry them across recreation. A playback error
 * hides the indicator and shows a dialog; dismissing that dialog finishes the activity.
 */
package de.welralia.lookup.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import de.welralia.lookup.R;

import unnamed.DialogBuilder;

public class VideoViewerActivity extends Activity {

    private VideoView videoView;
    /**
     * In milliseconds, as returned by getCurrentPosition; 0 means playback starts from the
     * beginning.
     */
    private int seekPosition;
    /**
     * Defaults to true so that a fresh launch starts playing as soon as the video is prepared.
     */
    private boolean shouldPlay = true;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        loadingView = findViewById(R.id.loading_indicator);

        videoView.setOnErrorListener((mp, what, extra) -> {

            loadingView.setVisibility(View.INVISIBLE);

            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitleRes(R.string.unable_to_play_video);
            builder.setMessageRes(R.string.video_player_error_message);
            builder.setNeutralButton(R.string.close_label, R.drawable.ic_close_white_24dp, null);
            builder.setOnDismissListener(dialog -> finish());
            builder.getDialog().show();
            // Returning true marks the error as handled, so VideoView does not show its own
            // default error dialog.
            return true;
        });

        videoView.setOnPreparedListener(mp -> {

            loadingView.setVisibility(View.INVISIBLE);

            // The seekTo in onResume can run before the video is prepared, so the position is
            // applied again here once it is.
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }

            if (shouldPlay) {
                videoView.start();
            }
        });

        loadingView.setVisibility(View.VISIBLE);
        String videoUri = getIntent().getStringExtra("EXTRA_VIDEO_URI");

        // Without this extra no source is set, so the loading indicator stays visible.
        if (videoUri != null) {
            videoView.setVideoURI(Uri.parse(videoUri));
        }

        // These values are restored before onResume, which seeks to the position and may start
        // playback.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("STATE_PROGRESS")) {
                seekPosition = savedInstanceState.getInt("STATE_PROGRESS");
            }

            if (savedInstanceState.containsKey("STATE_IS_PLAYING")) {
                shouldPlay = savedInstanceState.getBoolean("STATE_IS_PLAYING");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        seekPosition = videoView.getCurrentPosition();

        // Records whether the video was playing, so onResume restarts only a video that was
        // running when the activity was paused.
        if (videoView.isPlaying()) {
            shouldPlay = true;
            videoView.pause();
        } else {
            shouldPlay = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.seekTo(seekPosition);

        if (shouldPlay) {
            videoView.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A position of 0 is not stored, so a restored seekPosition keeps its default of 0 and
        // playback starts at the beginning.
        if (videoView.getCurrentPosition() > 0) {
            outState.putInt("STATE_PROGRESS", videoView.getCurrentPosition());
        }

        outState.putBoolean("STATE_IS_PLAYING", shouldPlay);
    }
}
