package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

import java.util.List;

/**
 * Data of the reader kept by the SDK between syncs.
 */
public interface UserData {

    /**
     * @return the stored notices about read rights that end soon or have ended
     */
    List<ReadRightNotification> getReadRightNotifications();
}
