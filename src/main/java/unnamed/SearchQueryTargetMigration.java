package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;

public class SearchQueryTargetMigration extends SchemaMigration {
    public SearchQueryTargetMigration() {
        super("search_query", "target", EntityDao.ColumnType.ENUM, upgradeStatement(), rollbackStatement());
        setTarget(SearchQuery.Target.VERSION);
    }

    private static Database.SqlStatement upgradeStatement() {
        return BaseCountQuery.format(
                "UPDATE %1$s SET %2$s=%3$s WHERE %4$s=true",
                "search_query",
                "target",
                Integer.valueOf(SearchQuery.Target.DESKTOP.getDbValue()),
                "desktop");
    }

    private static Database.SqlStatement rollbackStatement() {
        return BaseCountQuery.format(
                "ALTER TABLE `%s` DROP COLUMN `%s`",
                "search_query",
                "desktop");
    }
}
