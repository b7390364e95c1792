/*
 * Fetches a count from the newsfeed host for the current client's bid, optionally sending a news
 * id in an id header, and hands the count out through getNext. onParsed caps the value at the news
 * DAO's maximum and puts it into resultHolder, and onFinish closes that holder before running the
 * parent's finish logic.
 */
package unnamed;

public class NewsfeedCountLoader extends ResponseParser<Integer>
        implements PagedSource<Integer> {
    private final BlockingItemQueue<Integer> resultHolder = new BlockingItemQueue<Integer>();
    private final Long newsId;

    public NewsfeedCountLoader(final ApiContext context,
                               final Long newsId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.UNVERSIONED);
        this.newsId = newsId;
    }

    @Override
    protected void buildRequest(final ServiceRequest request) {
        targetClass = Integer.class;
        request.setHost(NEWSFEED_HOST);
        request.setPath("/news/client/{bid}/number".replace("{bid}",
                getContext().getClientInfo().getBid()));
        request.setMethod(ServiceRequest.HttpMethod.GET);
        if (newsId != null) {
            request.addHeader("id", String.valueOf(newsId));
        }
    }

    @Override
    protected void onParsed(final Integer result) {
        final int max = getContext().getNewsDao().getMaxCount();
        // For example, if the server reports 250 and getMaxCount returns 100, the value 100 is
        // queued.
        resultHolder.put(Math.min(result, max));
    }

    @Override
    public void onFinish() {
        resultHolder.close();
        super.onFinish();
    }

    @Override
    public Integer getNext() {
        return resultHolder.getNext();
    }

    private static final String NEWSFEED_HOST = "newsfeed";
}
