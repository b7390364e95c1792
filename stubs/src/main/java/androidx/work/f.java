// Stand-in for androidx.work's policy for unique work that is already scheduled, under its obfuscated name
// (androidx.work.f; ExistingPeriodicWorkPolicy): REPLACE cancels the old work and schedules the new one.
package androidx.work;

public enum f
{
    REPLACE
}
