// Stand-in for com.google.android.datatransport.runtime.backends.TransportBackend (Google Data Transport): a
// backend that uploads events; decorate gives the event as it is to be stored, with what the backend adds to it.
package com.google.android.datatransport.runtime.backends;

import unnamed.Event;

public interface TransportBackend {
    Event decorate(Event event);
}
