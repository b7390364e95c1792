/*
 * A report comes either from a saved file or from a new throwable. Valid reports are written as
 * JSON with "timestamp" and "callstack" through CrashReportUtils. compareTo orders reports newest
 * first.
 */
package unnamed;

import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash report, kept as a JSON file named after its time.
 */
class CrashReport implements Comparable<CrashReport> {
    private final String fileName;
    private String stackTrace;
    /**
     * Stays null when the file could not be read, which makes the report invalid.
     */
    private Long timestamp;

    CrashReport(File file) {
        this.fileName = file.getName();
        JSONObject json = CrashReportUtils.readJson(fileName, true);
        if (json != null) {
            // A file without a timestamp reads as 0; one without a callstack stays invalid.
            this.timestamp = json.optLong("timestamp", 0L);
            this.stackTrace = json.optString("callstack", null);
        }
    }

    CrashReport(Throwable e) {
        // Seconds; the file name carries this value, so 1234 gives crash_log_1234.json.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.stackTrace = Log.getStackTraceString(e);
        this.fileName = "crash_log_" + timestamp + ".json";
    }

    boolean isValid() {
        return stackTrace != null && timestamp != null;
    }

    /** Newest first. */
    @Override
    public int compareTo(CrashReport other) {
        // A report without a timestamp sorts before every other.
        if (timestamp == null) {
            return -1;
        }
        if (other.timestamp == null) {
            return 1;
        }
        return other.timestamp.compareTo(timestamp);
    }

    void save() {
        if (isValid()) {
            CrashReportUtils.write(fileName, toString());
        }
    }

    void delete() {
        CrashReportUtils.delete(fileName);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("callstack", stackTrace);
        } catch (JSONException e) {
            // save passes this null on to CrashReportUtils.write, which writes nothing for null
            // content.
            return null;
        }
        return json.toString();
    }
}
