package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subscription of the reader to a shared annotation group, started from a share link: the
 * group's names are loaded and offered to the {@link AnnotationGroupListener}s; when the user
 * confirms, the reader subscribes and the annotations are synced. One invite is pending at a
 * time.
 */
public class GroupSubscriptionManager extends ConnectionListenerAdapter {

    private final SdkStorage storage;
    private final CopyOnWriteArrayList<AnnotationGroupListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Share uuid of the invite being loaded or offered.
     */
    private volatile String pendingShareUuid;

    /**
     * Names of the group of the pending invite once they have arrived, as {groupName, shareName}.
     */
    private volatile String[] offeredNames;

    /**
     * Share uuid of the subscription sent to the server and not answered yet.
     */
    private volatile String confirmedShareUuid;

    public GroupSubscriptionManager(SdkStorage storage) {
        this.storage = storage;
        // Registers for the storage callbacks, through which subscribe info and group updates
        // arrive.
        storage.addListener(this);
    }

    /**
     * A listener added while an invite's names are waiting (a screen that starts after they
     * arrived) is offered the group at once.
     */
    public void addListener(AnnotationGroupListener listener) {
        listeners.addIfAbsent(listener);
        // Each volatile field is read once, so the check and the offer use the same values even if
        // another thread changes them.
        String shareUuid = pendingShareUuid;
        String[] names = offeredNames;
        // A listener that already shows a dialog gets no second offer.
        if (shareUuid != null && names != null && !listener.isSubscriptionDialogShown()) {
            listener.onSubscriptionOffer(names[0], names[1], shareUuid);
        }
    }

    public void removeListener(AnnotationGroupListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return true when subscriptions are possible: a reader is logged in
     */
    public boolean isEnabled() {
        return storage.isSyncEnabled();
    }

    public boolean hasPendingInvite() {
        return pendingShareUuid != null;
    }

    public void clearPendingInvite() {
        pendingShareUuid = null;
    }

    /**
     * Loads the names of the shared group; they are offered when they arrive.
     */
    public void subscribe(String shareUuid) {
        // Names are cleared before the new uuid is set. Otherwise a concurrent addListener could
        // pair the new uuid with the previous invite's names.
        offeredNames = null;
        pendingShareUuid = shareUuid;
        storage.requestSubscribeInfo(shareUuid);
    }

    /**
     * The user accepted the offer: the reader subscribes to the group.
     */
    public void confirmSubscription() {
        String shareUuid = pendingShareUuid;
        // The invite is cleared first, so a repeated confirm sends nothing.
        pendingShareUuid = null;
        if (shareUuid != null) {
            // Set before the request, so a fast answer still matches in onGroupUpdated.
            confirmedShareUuid = shareUuid;
            storage.subscribeGroup(shareUuid, shareUuid);
        }
    }

    /**
     * The user declined the offer.
     */
    public void cancelSubscription() {
        // offeredNames stays set, but it is offered only while a uuid is pending.
        pendingShareUuid = null;
    }

    /**
     * Offers the group unless another offer is still on screen.
     */
    @Override
    public void onGroupSubscribeInfo(String shareUuid, String groupName, String shareName) {
        // Answers for an invite that was replaced, cancelled or confirmed are dropped.
        if (!shareUuid.equals(pendingShareUuid)) {
            return;
        }
        // Kept so that listeners added later are offered the group too.
        offeredNames = new String[]{groupName, shareName};
        for (AnnotationGroupListener listener : listeners) {
            if (!listener.isSubscriptionDialogShown()) {
                listener.onSubscriptionOffer(groupName, shareName, shareUuid);
            }
        }
    }

    @Override
    public void onGroupSubscribeInfoFailed(String shareUuid, ApiException error) {
        if (!shareUuid.equals(pendingShareUuid)) {
            return;
        }
        pendingShareUuid = null;
        notifyError(error);
    }

    /**
     * The subscription is done; the annotations of the new group come with the next sync.
     */
    @Override
    public void onGroupUpdated(String groupUuid) {
        // The uuid reported here is compared with the confirmed share uuid. Only that answer
        // starts a sync.
        if (groupUuid != null && groupUuid.equals(confirmedShareUuid)) {
            confirmedShareUuid = null;
            storage.startSync();
        }
    }

    @Override
    public void onGroupUpdateFailed(String groupUuid, ApiException error) {
        if (groupUuid != null && groupUuid.equals(confirmedShareUuid)) {
            confirmedShareUuid = null;
            notifyError(error);
        }
    }

    private void notifyError(ApiException error) {
        // Listeners get a null message when there is no error object.
        String message = error != null ? error.getMessage() : null;
        for (AnnotationGroupListener listener : listeners) {
            listener.onError(message);
        }
    }
}
