// Stand-in for com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig (Google Data
// Transport) under its obfuscated name (g): the settings uploads are planned with. a(clock) = getDefault(Clock):
// the default settings, timed against the given clock.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import unnamed.ApiService;

public final class g {
    private final ApiService clock;

    private g(ApiService clock) {
        this.clock = clock;
    }

    /** getDefault. */
    public static g a(ApiService clock) {
        return new g(clock);
    }

    /** The clock the upload times are measured with. */
    public ApiService getClock() {
        return clock;
    }
}
