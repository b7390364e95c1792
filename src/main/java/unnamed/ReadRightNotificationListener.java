/*
 * Marks a DataStore of ReadRightNotification items; it adds no members.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

public interface ReadRightNotificationListener extends DataStore<ReadRightNotification> {

}
