/*
 * Stores categories in a table where remote_id -1 marks a custom, user-made category and any other
 * value marks a remote one, and links them to documents through a document_to_category table of
 * (document_id, category_id) pairs. The constructor prepares the SQL statements once, and most
 * public methods run a single prepared statement. createCustomCategory and deleteCustomCategory
 * each combine several steps. Two flags, the custom-changed marker and the custom timestamp, live
 * in a SettingsStore built from the context's properties rather than in the database.
 */
package unnamed;

import com.cyvotra.mylbw.model.Category;

import java.util.List;

public class CategoryStore extends AbstractDao<Category> implements CategoryDao {

    private final ListQuery<Category> allCategoriesStatement;
    private final ListQuery<Category> customCategoriesStatement;
    private final ListQuery<Category> remoteCategoriesStatement;
    private final UpdateStatement<Category> deleteCustomLinksStatement;
    private final UpdateStatement<Category> deleteRemoteLinksStatement;
    private final UpdateStatement<Category> deleteLinksByCategoryStatement;
    private final UpdateStatement<Category> deleteLinkStatement;
    private final UpdateStatement<Category> insertLinkStatement;
    private final ListQuery<Category> categoriesWithLinksStatement;
    private final ListQuery<Category> customCategoriesForDocumentStatement;
    private final ListQuery<Category> findCustomByNameStatement;
    private final SingleValueQuery<Category, Integer> maxOrderStatement;
    private final SingleValueQuery<Category, Long> countCustomForDocumentStatement;
    private final SettingsStore preferences;

    public CategoryStore(final ApiContext context) {
        super(context, Category.class);
        createUpdate("DELETE FROM document_to_category WHERE 1=1");
        insertLinkStatement = createUpdate("INSERT INTO document_to_category (category_id,document_id) VALUES (?,?)");
        // Remote categories sort before custom ones because the CASE gives them 1 against 2, and
        // each group is ordered by orderliness; for example, remote A with order 3 and custom B
        // with order 0 come out as A, then B.
        allCategoriesStatement = createListQuery(
                "SELECT {entity} FROM {table} ORDER BY CASE WHEN remote_id!=-1 THEN 1 WHEN remote_id=-1 THEN 2 END,orderliness");
        // Deletes only the link rows whose category is remote; the category rows themselves stay
        // in place.
        deleteRemoteLinksStatement = createUpdate("DELETE FROM document_to_category WHERE document_to_category.category_id in (SELECT {id} FROM {table} WHERE remote_id!=-1)");
        createUpdate("DELETE FROM {table} WHERE remote_id=-1");
        customCategoriesForDocumentStatement = createListQuery(
                "SELECT {entity} FROM {table} JOIN document_to_category on {table}.id=document_to_category.category_id WHERE remote_id=-1 AND document_to_category.document_id=?");
        remoteCategoriesStatement = createListQuery(
                "SELECT {entity} FROM {table} WHERE remote_id!=-1 ORDER BY orderliness");
        deleteLinksByCategoryStatement = createUpdate("DELETE FROM document_to_category WHERE document_to_category.category_id=?");
        customCategoriesStatement = createListQuery("SELECT {entity} FROM {table} WHERE remote_id=-1 ORDER BY orderliness");
        deleteCustomLinksStatement = createUpdate("DELETE FROM document_to_category WHERE document_to_category.category_id in (SELECT {id} FROM {table} WHERE remote_id=-1)");
        deleteLinkStatement = createUpdate("DELETE FROM document_to_category WHERE document_to_category.category_id=? AND document_to_category.document_id=?");
        findCustomByNameStatement = createListQuery("SELECT * FROM {table} WHERE remote_id=-1 AND name=?");
        maxOrderStatement = createValueQuery("SELECT MAX(orderliness) FROM {table} WHERE remote_id=-1");
        countCustomForDocumentStatement = createValueQuery(
                "SELECT count(*) FROM {table} JOIN document_to_category on {table}.id=document_to_category.category_id WHERE remote_id=-1 AND document_to_category.document_id=?");
        // The LEFT JOIN with document_id not null keeps only categories linked to at least one
        // document. GROUP BY id collapses a category linked to several documents into one row.
        categoriesWithLinksStatement = createListQuery(
                "SELECT {entity} FROM {table} LEFT JOIN document_to_category on {table}.id=document_to_category.category_id WHERE document_to_category.document_id is not null GROUP BY id ORDER BY CASE WHEN remote_id!=-1 THEN 1 WHEN remote_id=-1 THEN 2 END,orderliness");
        preferences = new SettingsStore(context.getProperties());
    }

    @Override
    public void removeCustomLinks() {
        deleteCustomLinksStatement.execute();
    }

    @Override
    public void removeRemoteLinks() {
        deleteRemoteLinksStatement.execute();
    }

    @Override
    public List<Category> getRemoteCategories() {
        return remoteCategoriesStatement.execute();
    }

    @Override
    public boolean isCustomChanged() {
        final Boolean value = preferences.getBoolean("category.custom.changed");
        // A missing key reads as false.
        return value == null ? false : value;
    }

    @Override
    public void linkCategory(final long categoryId, final long bookId) {
        // The argument order is category first, then the document id passed as bookId, matching
        // the INSERT column order.
        insertLinkStatement.execute(categoryId, bookId);
    }

    @Override
    public void setCustomChanged(final boolean changed) {
        preferences.put("category.custom.changed", changed);
    }

    @Override
    protected void afterTableCreated() {
        // Runs once the category table exists and creates the link table from the static name and
        // schema constants declared at the bottom of the class.
        createTableStatement(DOCUMENT_TO_CATEGORY_TABLE,
                "CREATE TABLE {table} ({scheme})".replace("{table}", DOCUMENT_TO_CATEGORY_TABLE)
                        .replace("{scheme}", DOCUMENT_TO_CATEGORY_SCHEMA)).execute();
    }

    @Override
    public void unlinkCategory(final long categoryId, final long bookId) {
        deleteLinkStatement.execute(categoryId, bookId);
    }

    @Override
    public Category createCustomCategory(final String name) {
        // Returns null instead of creating a second custom category with the same exact name, so
        // callers must handle a null result.
        if (hasCustomNamed(name)) {
            return null;
        }
        final Category result = new Category();
        result.setName(name);
        result.setRemoteId(-1L);
        // MAX over no custom rows yields SQL NULL, so the first custom category gets order 0. With
        // an existing maximum of 4, the new one gets 5, which places it last among custom
        // categories.
        final Integer maxOrder = maxOrderStatement.execute();
        result.setOrder(maxOrder == null ? 0 : maxOrder + 1);
        return save(result);
    }

    @Override
    public void deleteCustomCategory(final long categoryId) {
        // Link rows are removed first, so no document_to_category entry keeps pointing at the
        // deleted id.
        deleteLinksByCategoryStatement.execute(categoryId);
        deleteById(categoryId);
    }

    @Override
    public void setCustomTimestamp(final long timestamp) {
        preferences.put("category.custom.timestamp", timestamp);
    }

    @Override
    public int countCustomForDocument(final long documentId) {
        // count(*) comes back as a Long and is narrowed to int.
        return countCustomForDocumentStatement.execute(documentId).intValue();
    }

    @Override
    public List<Category> getCategoriesWithLinks() {
        return categoriesWithLinksStatement.execute();
    }

    @Override
    public List<Category> getCustomCategories() {
        return customCategoriesStatement.execute();
    }

    @Override
    public List<Category> getCustomCategoriesForDocument(final long documentId) {
        return customCategoriesForDocumentStatement.execute(documentId);
    }

    @Override
    public List<Category> getAllCategories() {
        return allCategoriesStatement.execute();
    }

    /**
     * Matches the exact name among custom categories only; a remote category with the same name
     * does not count.
     */
    public boolean hasCustomNamed(final String name) {
        final List<Category> all = findCustomByNameStatement.execute(name);
        return all.size() > 0;
    }

    @Override
    public long getCustomTimestamp() {
        final Long timestamp = preferences.getLong("category.custom.timestamp");
        // A missing stored timestamp reads as 0.
        return timestamp == null ? 0L : timestamp;
    }

    private static final String DOCUMENT_TO_CATEGORY_TABLE = "document_to_category";

    private static final String DOCUMENT_TO_CATEGORY_SCHEMA =
            "document_id BIGINT, category_id BIGINT";
}
