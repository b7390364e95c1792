package unnamed;

/**
 * Hooks crash and error reporting to their feature switches.
 */
public class CrashReportingSetup {
    public static void enableReporting() {
        // Nothing is registered unless this check passes.
        if (!com.facebook.n.h()) {
            return;
        }

        // Each handler is enabled only when its callback reports true.
        com.facebook.internal.j.a(com.facebook.internal.j.d.CrashReport, new com.facebook.internal.j.c() {
            @Override
            public void a(boolean enabled) {
                if (enabled) {
                    CrashHandler.enable();
                }

            }
        });
        com.facebook.internal.j.a(com.facebook.internal.j.d.ErrorReport, new com.facebook.internal.j.c() {
            @Override
            public void a(boolean enabled) {
                if (enabled) {
                    ErrorReporter.enable();
                }

            }
        });
    }
}
