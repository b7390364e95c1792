package unnamed;

/**
 * A document of the shop's catalogue with the last version that can be bought.
 */
public class ShopItem {
    private final long documentId;
    private final long lastVersionId;

    /**
     * Ids are kept as given; nothing here checks that they exist or match.
     */
    public ShopItem(long documentId, long lastVersionId) {
        this.documentId = documentId;
        this.lastVersionId = lastVersionId;
    }

    public long getDocumentId() {
        return documentId;
    }

    public long getLastVersionId() {
        return lastVersionId;
    }
}
