// Stand-in for com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig (Google Data
// Transport) under its obfuscated name (g): the settings uploads are planned with. a(clock) = getDefault(Clock):
// the default settings; nothing here plans uploads, so they hold nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import unnamed.ApiService;

public final class g {
    private g() {
    }

    /** getDefault. */
    public static g a(ApiService clock) {
        return new g();
    }
}
