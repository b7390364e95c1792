package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

/**
 * Notices about read rights that end soon, one per document.
 */
public class ReadRightNotificationDao extends AbstractDao<ReadRightNotification> implements ReadRightNotificationListener {
    public ReadRightNotificationDao(ApiContext context) {
        // Rows are ReadRightNotification entities handled by AbstractDao.
        super(context, ReadRightNotification.class);
    }
}
