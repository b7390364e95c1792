package unnamed;

/**
 * Adds a text column, see {@link TypedColumnPatch}.
 */
public class ColumnPatch extends TypedColumnPatch {
    public ColumnPatch(String table, String column, PatchSet.Condition... conditions) {
        // The column type is always STRING; the conditions pass through unchanged.
        super(table, column, EntityDao.ColumnType.STRING, conditions);
    }
}
