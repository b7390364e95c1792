/*
 * Unversioned GET to the newsfeed host that fetches an array of Long ids for the client's bid.
 * Each parsed result goes into a queue that getNext reads from, so callers use the request itself
 * as a PagedSource. Before each run, onPrepare takes the page number from another PagedSource, and
 * onFinish closes the buffer.
 */
package unnamed;

public class NewsFeedRequest extends ResponseParser<Long[]> implements PagedSource<Long[]> {
    private final BlockingItemQueue<Long[]> buffer = new BlockingItemQueue<>();
    private final PagedSource<Integer> numberProvider;
    private int pageNumber;

    public NewsFeedRequest(ApiContext context, PagedSource<Integer> numbers) {
        super( context);
        setApiVersion(ServerConfig.ApiVersion.UNVERSIONED);
        this.numberProvider = numbers;
    }

    @Override
    protected void buildRequest( ServiceRequest req) {
        targetClass = Long[].class;
        req.setHost("newsfeed");
        req.setPath("news/client/{bid}/last".replace("{bid}", getContext().getClientInfo().getBid()));
        req.setMethod(ServiceRequest.HttpMethod.GET);
        // The page number travels as a "number" header rather than as a path or query parameter.
        req.addHeader("number", String.valueOf(pageNumber));
    }

    @Override
    protected void onParsed(Long[] result) {
        buffer.put(result);
    }

    @Override
    public void onFinish() {
        buffer.close();
        super.onFinish();
    }

    @Override
    public Long[] getNext() {
        return buffer.getNext();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        pageNumber = numberProvider.getNext();
    }

    @Override
    protected boolean shouldSkip() {
        // A page number of 0 skips the request outright, before the base class's own skip check.
        return pageNumber == 0 || super.shouldSkip();
    }
}
