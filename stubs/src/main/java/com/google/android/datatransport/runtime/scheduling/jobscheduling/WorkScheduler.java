// Stand-in for com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler (Google Data
// Transport): plans the upload of a transport context's stored events; attemptNumber counts the tries (1 = first).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import unnamed.TransportContext;

public interface WorkScheduler {
    void schedule(TransportContext transportContext, int attemptNumber);
}
