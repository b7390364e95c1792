/*
 * Schema patch that adds an enum "target" column to search_query, with VERSION as its default. The
 * upgrade statement fills the column from the old desktop flag, and the other statement drops the
 * desktop column.
 */
package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;

public class SearchQueryTargetMigration extends TypedColumnPatch {
    public SearchQueryTargetMigration() {
        super("search_query", "target", EntityDao.ColumnType.ENUM, upgradeStatement(), rollbackStatement());
        setDefaultValue(SearchQuery.Target.VERSION);
    }

    private static PatchSet.Condition upgradeStatement() {
        // After formatting this reads "UPDATE search_query SET target=<DESKTOP db value> WHERE
        // desktop=true", so only rows flagged desktop get the DESKTOP target.
        return Conditions.sql(
                "UPDATE %1$s SET %2$s=%3$s WHERE %4$s=true",
                "search_query",
                "target",
                Integer.valueOf(SearchQuery.Target.DESKTOP.getDbValue()),
                "desktop");
    }

    private static PatchSet.Condition rollbackStatement() {
        return Conditions.sql(
                "ALTER TABLE `%s` DROP COLUMN `%s`",
                "search_query",
                "desktop");
    }
}
