/*
 * Contract for asking which pages of the held version may be opened.
 */
package de.welralia.lookup.ui.activity.administration;

import com.cyvotra.mylbw.model.Version;

public interface VersionPageAccess {
    boolean isPageAccessible(int pageNumber);

    Version getVersion();
}
