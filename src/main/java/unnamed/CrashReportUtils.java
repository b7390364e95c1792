package unnamed;

import android.util.Log;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash and error reports kept as JSON files in the SDK's report directory, and their sending.
 */
final class CrashReportUtils {
    private static final String TAG = "CrashReportUtils";
    private static final String DIRECTORY = "instrument";

    private CrashReportUtils() {
    }

    /** Whether the throwable passed through the SDK's own code. */
    static boolean shouldReport(Throwable e) {
        // Walks the cause chain, and stops when a throwable names itself as its cause, so that
        // chain does not loop forever.
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            for (StackTraceElement element : t.getStackTrace()) {
                // A prefix match, so any class whose name starts with com.facebook counts.
                if (element.getClassName().startsWith("com.facebook")) {
                    return true;
                }
            }
        }
        return false;
    }

    static File[] listCrashReportFiles() {
        // Only names like crash_log_<digits>.json, the form CrashReport gives its files.
        return listFiles("^crash_log_[0-9]+\\.json$");
    }

    static File[] listErrorReportFiles() {
        return listFiles("^error_log_[0-9]+\\.json$");
    }

    /**
     * Sends the reports to the SDK's server. The SDK is never initialized here, so there is no server to
     * send to and the callback gets an answer with an error.
     */
    static void sendReports(String type, JSONArray reports, com.facebook.GraphRequest.Callback callback) {
        callback.onCompleted(new com.facebook.GraphResponse("The Facebook SDK has not been initialized; " + type + " not sent", null));
    }

    /** The JSON of the report file; null when it is missing or unreadable, and then deleted if asked. */
    static JSONObject readJson(String fileName, boolean deleteOnError) {
        File file = new File(directory(), fileName);
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | RuntimeException e) {
            if (deleteOnError) {
                file.delete();
            }
            return null;
        }
    }

    static void write(String fileName, String content) {
        File dir = directory();
        if (dir == null || content == null) {
            return;
        }
        // The directory may not exist before the first write. If mkdirs fails, the open fails and
        // is only logged.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "Report not written: " + fileName, e);
        }
    }

    static boolean delete(String fileName) {
        File dir = directory();
        return dir != null && new File(dir, fileName).delete();
    }

    private static File[] listFiles(String namePattern) {
        File dir = directory();
        // listFiles gives null when the directory is missing or unreadable; callers get an empty
        // array instead.
        File[] files = dir != null ? dir.listFiles((d, name) -> name.matches(namePattern)) : null;
        return files != null ? files : new File[0];
    }

    private static File directory() {
        try {
            return new File(FacebookSdk.getApplicationContext().getCacheDir(), DIRECTORY);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
