/*
 * Installs itself as the process-wide default uncaught exception handler, chained in front of the
 * handler that was there before. A crash that CrashReportUtils says should be reported is saved as
 * a CrashReport file before the previous handler runs. On enable, saved valid reports are sorted
 * and up to five are sent, and the reports are deleted when the server reports success.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getCanonicalName();


    /**
     * The handler that was the default before installation; it may be null, and every crash is
     * passed on to it.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Singleton guarded by the synchronized enable method; once set it is never cleared.
     */
    private static CrashHandler sInstance;
    /**
     * Set to false in the constructor; the process is killed after a crash only when this is true.
     */
    private boolean killAppOnCrash;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
        this.killAppOnCrash = false;
    }

    /**
     * Pending reports are sent on every call when com.facebook.FacebookSdk.isInitialized() is true, even when the
     * handler is already installed.
     */
    public static synchronized void enable() {

        if (com.facebook.FacebookSdk.isInitialized()) {
            // Sending happens before the already-enabled check, so it runs on every call once the
            // SDK is initialized.
            sendCrashReports();
        }


        if (sInstance != null) {
            Log.w(TAG, "Already enabled!");
            return;
        }
        // The previous default is read before replacing it, so it can be chained.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        sInstance = new CrashHandler(previousHandler);
        Thread.setDefaultUncaughtExceptionHandler(sInstance);
    }

    private static void killProcess() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            // exit runs only if killProcess returned; any Throwable from either call is ignored.
            System.exit(10);
        } catch (Throwable th) {
        }
    }

    private static void sendCrashReports() {
        File[] listCrashReportFiles = CrashReportUtils.listCrashReportFiles();
        final List<CrashReport> validReports = new ArrayList();
        // Files that do not parse into a valid CrashReport are skipped, but they are not deleted.
        for (File file : listCrashReportFiles) {
            CrashReport validReport = new CrashReport(file);
            if (validReport.isValid()) {
                validReports.add(validReport);
            }
        }
        // The order comes from CrashReport.compareTo, and it decides which reports fall within the
        // first five.
        Collections.sort(validReports, new Comparator<CrashReport>() {
            @Override
            public int compare(CrashReport o1, CrashReport o2) {
                return o1.compareTo(o2);
            }
        });
        JSONArray array = new JSONArray();
        // At most five reports are put in the payload; for example, with eight valid reports only
        // indices 0 to 4 are sent.
        for (int i = 0; i < validReports.size() && i < 5; i++) {
            array.put(validReports.get(i));
        }
        CrashReportUtils.sendReports("crash_reports", array, new com.facebook.GraphRequest.Callback() {
            @Override
            public void onCompleted(com.facebook.GraphResponse response) {
                try {
                    // Reports are deleted only when there is no error and the JSON says success is
                    // true; a JSONException leaves them on disk.
                    if (response.getError() == null && response.getJSONObject().getBoolean("success")) {
                        for (int i = 0; validReports.size() > i; i++) {
                            ((CrashReport) validReports.get(i)).delete();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is saved before the previous handler runs, since that handler may end the
        // process.
        if (CrashReportUtils.shouldReport(e)) {
            new CrashReport(e).save();
        }
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
        }
        if (this.killAppOnCrash) {
            killProcess();
        }
    }
}
