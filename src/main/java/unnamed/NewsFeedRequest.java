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
        req.addHeader("number", String.valueOf(pageNumber));
    }

    @Override
    protected void handleResult(Long[] result) {
        buffer.put(result);
    }

    @Override
    public void finish() {
        buffer.close();
        super.finish();
    }

    @Override
    public Long[] getNext() {
        return buffer.getNext();
    }

    @Override
    protected void prepare() {
        super.prepare();
        pageNumber = numberProvider.getNext();
    }

    @Override
    protected boolean isDone() {
        return pageNumber == 0 || super.isDone();
    }
}
