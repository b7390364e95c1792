// Stand-in for com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig (Google Data
// Transport): the settings uploads are planned with. getDefault gives the default settings; nothing here plans uploads, so they hold nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import unnamed.ApiService;

public final class SchedulerConfig {
    private SchedulerConfig() {
    }

    public static SchedulerConfig getDefault(ApiService clock) {
        return new SchedulerConfig();
    }
}
