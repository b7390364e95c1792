package unnamed;

import com.cyvotra.mylbw.model.News;

/**
 * Fetches the description of one news item of the feed (newsfeed/news/{id}) and stores it, not
 * yet downloaded; its content comes later with {@link NewsDownloadRequest}. A news item already
 * stored is not fetched again.
 */
public class SingleIdTask extends ResponseParser<News> {

    private final Long newsId;

    public SingleIdTask(ApiContext context, Long newsId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.UNVERSIONED);
        this.newsId = newsId;
    }

    @Override
    protected boolean shouldSkip() {
        // A null id or an already stored news item sends no request, so repeated calls fetch once.
        return newsId == null || getContext().getNewsDao().findById(newsId) != null;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = News.class;
        request.setHost("newsfeed");
        request.setPath("news/" + newsId);
        request.setMethod(ServiceRequest.HttpMethod.GET);
    }

    @Override
    protected void onParsed(News news) {
        // An empty body stores nothing.
        if (news != null) {
            // The stored item gets the requested id, whatever the body holds.
            news.setId(newsId);
            getContext().getNewsDao().save(news);
        }
    }

    @Override
    public String getDescription() {
        return "newsId=" + newsId;
    }
}
