/*
 * Base task that records the streams and temp files opened through it and cleans them up when the
 * task finishes. Subclasses open files with openInput, openOutput and createCacheFile so they are
 * tracked. openStream layers buffering and decryption over a tracked input. onFinish first closes
 * the tracked streams quietly, then deletes any tracked files that still exist. The task also
 * keeps the ApiContext and its file store for subclasses to use.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public abstract class ManagedFileTask extends AbstractTask {

    /**
     * Filled by track and closed, in the order added, by onFinish.
     */
    private final List<Closeable> closeables = new ArrayList<>();
    /**
     * Filled by trackFile and deleted in onFinish if the files still exist.
     */
    private final List<File> tempFiles = new ArrayList<>();

    private final ApiContext engine;

    protected final FileStore cacheDir;

    public ManagedFileTask(ApiContext engine, TaskType log) {
        super(log);
        this.engine = engine;
        cacheDir = engine.getFileStore();
    }

    private void closeResources() {
        for (Closeable c : closeables) {
            CloseUtils.closeQuietly(c);
        }
    }

    /**
     * Each file is handled on its own: a failure on one is logged and the loop goes on with the
     * rest.
     */
    private void deleteTempFiles() {
        for (File file : tempFiles) {
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable th) {
                log.error("fail to delete file {}", th, file);
            }
        }
    }

    /**
     * Returns its argument, so a call can wrap a constructor inline.
     */
    protected <T extends Closeable> T track(T closeable) {
        closeables.add(closeable);
        return closeable;
    }

    protected File trackFile(File file) {
        tempFiles.add(file);
        return file;
    }

    /**
     * Wraps a buffered, tracked file stream in a decrypting stream using the server content key;
     * length is the id the content is keyed with.
     */
    protected InputStream openStream(File file, long length) {
        String cryptoKey = getContext().getKeyStore().getKey();
        // Only the inner file stream is tracked; the buffering and decrypting wrappers are not
        // closed by onFinish.
        return StreamCipher.decrypt(buffer(openInput(file)), 2, cryptoKey, length);
    }

    protected InputStream buffer(InputStream input) {
        return new BufferedInputStream(input);
    }

    /**
     * A null stream is ignored, and an IOException on close is logged rather than thrown.
     */
    protected void closeOutput(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                log.error("fail to close output stream", e);
            }
        }
    }

    protected boolean shouldProcess(FeatureFlag2 key) {
        return engine.getFeatures().isEnabled(key);
    }

    /**
     * Unlike tracked files, this delete happens at once, and its boolean result is ignored.
     */
    protected void deleteFile(File f) {
        if (f != null) {
            f.delete();
        }
    }

    /**
     * Same handling as closeOutput, for input streams.
     */
    protected void closeInput(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                log.error("fail to close input stream", e);
            }
        }
    }

    /**
     * SneakyThrows lets FileNotFoundException escape without being declared, so callers get it
     * unchecked.
     */
    @SneakyThrows
    protected InputStream openInput(File file) {
        InputStream result = new FileInputStream(file);
        track(result);
        return result;
    }

    @SneakyThrows
    protected OutputStream openOutput(File file) {
        OutputStream result = new FileOutputStream(file);
        track(result);
        return result;
    }

    @Override
    public void onFinish() {
        // Streams are closed before files are deleted, so no tracked handle is still open on a
        // file when it is removed.
        super.onFinish();

        closeResources();

        deleteTempFiles();
    }

    protected File createCacheFile() {
        // The concrete subclass's simple name is passed to the file store, and the file is tracked
        // for deletion at finish.
        File file = cacheDir.createTempFile(getClass().getSimpleName());
        trackFile(file);
        return file;
    }

    public ApiContext getContext() {
        return engine;
    }

    protected ServerConfig getServerConfig() {
        return getContext().getServerConfig();
    }
}
