// Stand-in for com.google.android.datatransport.runtime.backends.BackendRegistry (Google Data Transport): the
// transport backends by name; get gives null for a name no backend is registered under.
package com.google.android.datatransport.runtime.backends;

public interface BackendRegistry {
    TransportBackend get(String backendName);
}
