/*
 * Deletes every EPUB-format document and its versions, and runs only when the documents and
 * versions tables exist and documents has a format column.
 */
package unnamed;

import com.cyvotra.mylbw.model.Document;

import java.sql.SQLException;

public class DocumentCleanupMigration extends BaseMigration {
    @Override
    protected boolean isUpToDate() throws SQLException {
        return (tableExists("documents") && tableExists("versions") && columnExists("documents", "format")) ? false : true;
    }

    @Override
    protected int migrate() throws SQLException {
        // Versions are deleted first because their EXISTS test joins to the EPUB rows in
        // documents; deleting documents first would leave those versions behind.
        String str = "DELETE FROM %1$s WHERE EXISTS (SELECT NULL FROM %2$s WHERE %1$s.%3$s=%2$s.id AND %2$s.%4$s=%5$d)";
        executeUpdate(str, "versions", "documents", "document_id", "format", Integer.valueOf(Document.DocumentFormat.EPUB.getDbValue()));
        executeUpdate("DELETE FROM %1$s WHERE %2$s=%3$d", "documents", "format", Integer.valueOf(Document.DocumentFormat.EPUB.getDbValue()));
        return 0;
    }
}
