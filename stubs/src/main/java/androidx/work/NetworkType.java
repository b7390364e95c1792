// Stand-in for androidx.work.NetworkType (AndroidX WorkManager): the network a piece of work needs.
package androidx.work;

/**
 * WorkManager also has UNMETERED, NOT_ROAMING and METERED.
 */
public enum NetworkType
{
    /** Runs with or without a network. */
    NOT_REQUIRED,
    /** Needs a connected network. */
    CONNECTED
}
