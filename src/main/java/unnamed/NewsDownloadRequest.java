/*
 * Downloads one news item's archive and unpacks it into the item's data directory. shouldSkip
 * loads the stored item and skips missing or already downloaded ones. saveStream then replaces the
 * directory content with the unzipped archive, and markDownloaded flags, saves and announces the
 * item.
 */
package unnamed;

import com.cyvotra.mylbw.model.News;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class NewsDownloadRequest extends ServiceTask {
    private News news;
    private final long newsId;

    public NewsDownloadRequest(ApiContext context, long newsId) {
        // Runs as a heavy HTTP task with an unversioned API path.
        super(context, TaskType.HEAVY_HTTP);
        this.setApiVersion(ServerConfig.ApiVersion.UNVERSIONED);
        this.newsId = newsId;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        request.setHost("newsfeed");
        // For newsId 42, the path becomes news/42/zip.
        request.setPath("news/{news_id}/zip".replace("{news_id}", String.valueOf(this.newsId)));
        request.setMethod(ServiceRequest.HttpMethod.GET);
    }

    protected void unpackArchive(File archive, File targetDir) throws ApiException {
        try {
            MimeTypes.unzip(archive, targetDir);
        } catch (IOException e) {
            Logger2.error("Fail to unpack news archive: " + archive, e, new Object[0]);
            // The task itself is passed as the error type, with a message key and the I/O failure
            // as the cause.
            throw new ApiException(this, "news.unpack.error", e);
        }
    }

    /**
     * The news field is filled by shouldSkip, which must run before this.
     */
    @Override
    protected void saveStream(InputStream stream) throws IOException, ApiException {
        File dataDir = this.news.getDataDir();
        // mkdirs makes sure the directory exists so it can be emptied, which removes files left
        // from an earlier unpack.
        dataDir.mkdirs();
        FileUtils.cleanDirectory(dataDir);
        File archive = this.createCacheFile();
        FileUtils.copy(stream, archive);
        trace.addEvent("download content");
        // If unpacking throws, markDownloaded never runs and the item stays not downloaded.
        this.unpackArchive(archive, dataDir);
        trace.addEvent("process file");
        this.markDownloaded(dataDir);
    }

    protected void markDownloaded(File dataDir) {
        this.news.setDownloaded(true);
        // Saving comes before the listener call, so listeners get an item that is already stored
        // as downloaded.
        this.getContext().getNewsDao().save(this.news);
        this.getContext().getNewsListeners().onNewsFetched(this.news);
    }

    /**
     * Also loads the news item; an id with no stored item is skipped, as there is nothing to save into.
     */
    @Override
    protected boolean shouldSkip() {
        this.news = this.getContext().getNewsDao().findById(Long.valueOf(this.newsId));
        return this.news == null || this.news.isDownloaded();
    }
}
