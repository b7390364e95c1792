/*
 * Holds one recorded error message and its time in seconds, and stores it as a JSON file through
 * CrashReportUtils. An entry is either loaded from an existing file, which gives its name and JSON
 * fields, or created fresh with a file name derived from the current time. save writes only
 * entries that have both fields, and compareByTimestamp orders entries newest first.
 */
package unnamed;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorLog {
    private String fileName;
    private String errorMessage;
    private Long timestamp;

    public ErrorLog(File file) {
        this.fileName = file.getName();
        JSONObject json = CrashReportUtils.readJson(this.fileName, true);
        if (json != null) {
            // A missing timestamp key gives 0 rather than null, so a loaded entry that has an
            // error_message counts as complete.
            this.timestamp = json.optLong("timestamp", 0L);
            this.errorMessage = json.optString("error_message", null);
        }
    }

    public ErrorLog(String errorMessage) {
        this.timestamp = Long.valueOf(System.currentTimeMillis() / 1000);
        this.errorMessage = errorMessage;
        this.fileName = "error_log_" + this.timestamp + ".json";
    }

    public final int compareByTimestamp(ErrorLog other) {
        // A null timestamp on this side sorts first, even when the other timestamp is also null.
        if (this.timestamp == null) {
            return -1;
        }
        if (other.timestamp == null) {
            return 1;
        }
        // The reversed comparison puts newer entries first: with 200 on this side and 100 on the
        // other, 100.compareTo(200) is negative, so the 200 entry sorts ahead.
        return other.timestamp.compareTo(this.timestamp);
    }

    public final boolean isComplete() {
        return (this.errorMessage == null || this.timestamp == null) ? false : true;
    }

    public final void save() {
        if (isComplete()) {
            CrashReportUtils.write(this.fileName, toString());
        }
    }

    public final void delete() {
        CrashReportUtils.delete(this.fileName);
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.timestamp != null) {
                json.put("timestamp", this.timestamp);
            }
            json.put("error_message", this.errorMessage);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        return json.toString();
    }
}
