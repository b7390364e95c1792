/*
 * Each stored report file is loaded, and complete logs are sorted newest first. Up to 1000 of them
 * go to the error_reports endpoint as one JSON array. The local files are deleted only after the
 * server confirms.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends the stored error logs, at most 1000 newest first, and deletes them once the server took them.
 */
final class ErrorReporter {
    private ErrorReporter() {
    }

    /**
     * Sends nothing when the Facebook SDK is not initialized.
     */
    static void enable() {
        if (com.facebook.FacebookSdk.isInitialized()) {
            sendErrorReports();
        }
    }

    private static void sendErrorReports() {
        final List<ErrorLog> logs = new ArrayList<>();
        for (File file : CrashReportUtils.listErrorReportFiles()) {
            ErrorLog log = new ErrorLog(file);
            // Incomplete logs are never sent and never deleted by this class.
            if (log.isComplete()) {
                logs.add(log);
            }
        }
        Collections.sort(logs, ErrorLog::compareByTimestamp);
        JSONArray array = new JSONArray();
        for (int i = 0; i < logs.size() && i < 1000; i++) {
            array.put(logs.get(i));
        }
        CrashReportUtils.sendReports("error_reports", array, response -> {
            try {
                // Deletion needs no transport error and a true success flag; a reply without that
                // key throws JSONException, which is swallowed, so the files remain.
                if (response.getError() == null && response.getJSONObject().getBoolean("success")) {
                    for (ErrorLog log : logs) {
                        log.delete();
                    }
                }
            } catch (JSONException e) {
            }
        });
    }
}
