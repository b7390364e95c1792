package unnamed;

public abstract class JobSchedulingHelper {

    static com.google.android.datatransport.runtime.scheduling.jobscheduling.g getJobInfo (ApiService apiService) {
        return
                com.google.android.datatransport.runtime.scheduling.jobscheduling.g.a(apiService);
    }

}
