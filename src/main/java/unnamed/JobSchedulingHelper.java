/*
 * Returns the datatransport library's default SchedulerConfig for the given ApiService, with no
 * changes of its own.
 */
package unnamed;

public abstract class JobSchedulingHelper {

    static com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig getJobInfo (ApiService apiService) {
        return
                com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig.getDefault(apiService);
    }

}
