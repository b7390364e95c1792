package unnamed;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note into a file.
 */
public class AudioRecorder {

    private MediaRecorder recorder;

    /**
     * Starts recording from the microphone, replacing a recording in progress.
     */
    public void start(File file) throws IOException {
        // Releases any recorder in progress first, so two recorders never hold the microphone at
        // once.
        stop();
        // The setters run in the order MediaRecorder requires: source, format, encoder, file, then
        // prepare and start.
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        mediaRecorder.prepare();
        mediaRecorder.start();
        recorder = mediaRecorder;
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after start leaves no valid file; the recording is dropped.
            }
            recorder.release();
            recorder = null;
        }
    }
}
