// Stand-in for androidx.work.ExistingPeriodicWorkPolicy, the policy for unique work that is already
// scheduled: REPLACE cancels the old work and schedules the new one.
package androidx.work;

public enum ExistingPeriodicWorkPolicy
{
    /**
     * Only REPLACE here; WorkManager also has KEEP.
     */
    REPLACE
}
