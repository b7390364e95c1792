/*
 * Declares one accessor through which implementors expose their Version.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

public interface Versioned {

    Version getVersion();

}
