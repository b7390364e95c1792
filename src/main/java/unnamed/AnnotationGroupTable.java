/*
 * Moves annotations onto an annotation-to-group mapping table, running only when the annotation
 * table exists and the mapping table does not.
 */
package unnamed;

import com.cyvotra.mylbw.model.Annotation;

import java.sql.SQLException;

public class AnnotationGroupTable extends BaseMigration {

    @Override
    protected boolean isUpToDate() throws SQLException {
        return !tableExists("annotation") || tableExists("annotation_to_group");
    }

    @Override
    protected int migrate() throws SQLException {
        createTable(Annotation.class, "annotation_to_group", "annotation_uuid VARCHAR, group_uuid VARCHAR, CONSTRAINT UC_Mapping UNIQUE (annotation_uuid,group_uuid)");
        // Copies every annotation uuid with group 'personal', so 3 annotations give 3 rows and a
        // return of 3.
        return executeUpdate("INSERT INTO `%1$s` (`%2$s`, `%3$s`) SELECT `%4$s`, '%5$s' FROM `%6$s`;",
                "annotation_to_group", "annotation_uuid", "group_uuid", "uuid", "personal", "annotation");

    }

}
