package unnamed;

/**
 * Listener of the download events with empty bodies.
 */
public class DownloadListenerAdapter extends VersionCallbackBase implements DownloadManager.Listener {
}
