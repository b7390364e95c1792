/*
 * Defines the ordered patch list that the PatchRunner base applies: mostly added columns with
 * optional defaults, plus migration objects at fixed positions. Several column patches carry SQL
 * conditions that set entity_version to -1 in the documents or versions table. The file store's
 * schema file serves as the version file. Once the base apply returns normally, the stored
 * UpdateDocumentListTask response is set to an empty string.
 */
package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.MimeType;
import com.cyvotra.mylbw.model.SearchQuery;

import java.io.File;

/**
 * Database patches: added columns with their defaults and follow-up migrations.
 */
public class DocumentTableSchema extends PatchRunner {

	/**
	 * Returned unchanged by getPatches, so the index order is the order handed to PatchRunner.
	 */
	private final PatchSet.Patch[] columns;

	private static TypedColumnPatch typedColumn(String table, String column,
			EntityDao.ColumnType type, PatchSet.Condition... conditions) {
		return new TypedColumnPatch(table, column, type, conditions);
	}

	private static ColumnPatch column(String table, String column,
			PatchSet.Condition... conditions) {
		return new ColumnPatch(table, column, conditions);
	}

	/**
	 * The template expands to "UPDATE documents SET entity_version=-1", which touches every
	 * documents row.
	 */
	private static PatchSet.Condition readPatchVersion() {
		return Conditions.sql(
				"UPDATE %s SET %s=-1", "documents", "entity_version");
	}

	/**
	 * Same as readPatchVersion but against the versions table.
	 */
	private static PatchSet.Condition resetVersionVersion() {
		return Conditions.sql(
				"UPDATE %s SET %s=-1", "versions", "entity_version");
	}

	private static PatchSet.Condition emptyCondition() {
		return Conditions.empty();
	}

	public DocumentTableSchema(ApiContext context) {
		super(context);
		// Indexes 0 to 42 fill all 43 slots, so appending a patch means raising this size as well.
		PatchSet.Patch[] patches = new PatchSet.Patch[43];
		patches[0] = typedColumn("versions", "publisher_name", EntityDao.ColumnType.STRING,
				resetVersionVersion(), emptyCondition());
		patches[1] = typedColumn("versions", "series", EntityDao.ColumnType.STRING,
				resetVersionVersion(), emptyCondition());
		patches[2] = typedColumn("versions", "publication_type_name", EntityDao.ColumnType.STRING,
				resetVersionVersion(), emptyCondition());
		patches[3] = typedColumn("documents", "is_archive", EntityDao.ColumnType.BOOLEAN,
				readPatchVersion(), emptyCondition());
		patches[4] = typedColumn("documents", "archive_name", EntityDao.ColumnType.STRING,
				readPatchVersion(), emptyCondition());
		patches[5] = typedColumn("documents", "sort", EntityDao.ColumnType.INTEGER,
				emptyCondition());
		patches[6] = typedColumn("place", "annotated_text", EntityDao.ColumnType.STRING);
		patches[7] = typedColumn("paks", "is_valid", EntityDao.ColumnType.BOOLEAN,
				emptyCondition());
		patches[8] = typedColumn("documents", "shop", EntityDao.ColumnType.BOOLEAN,
				emptyCondition());
		// Migrations sit between column patches, so each one follows the columns listed before it
		// in the array.
		patches[9] = new DataFixMigration();
		patches[10] = typedColumn("search_query", "desktop", EntityDao.ColumnType.BOOLEAN);
		patches[11] = typedColumn("documents", "need_update_cover", EntityDao.ColumnType.BOOLEAN);
		patches[12] = typedColumn("versions", "need_update_cover", EntityDao.ColumnType.BOOLEAN);
		patches[13] = typedColumn("versions", "shop", EntityDao.ColumnType.BOOLEAN);
		patches[14] = typedColumn("versions", "glyph_version", EntityDao.ColumnType.INTEGER);
		TypedColumnPatch firstPageLeft = typedColumn("glyph_format", "is_first_page_left",
				EntityDao.ColumnType.BOOLEAN);
		firstPageLeft.setDefaultValue(true);
		patches[15] = firstPageLeft;
		TypedColumnPatch trial = typedColumn("glyph_page", "trial", EntityDao.ColumnType.BOOLEAN);
		trial.setDefaultValue(false);
		patches[16] = trial;
		TypedColumnPatch searchType = typedColumn("search_query", "search_type",
				EntityDao.ColumnType.SHORT);
		// Enum defaults are passed as the constant itself; the patch class decides how it is
		// written to the SHORT column.
		searchType.setDefaultValue(SearchQuery.SearchType.EXPRESSION);
		patches[17] = searchType;
		TypedColumnPatch singleCover = typedColumn("documents", "single_cover",
				EntityDao.ColumnType.BOOLEAN);
		singleCover.setDefaultValue(false);
		patches[18] = singleCover;
		patches[19] = typedColumn("paks", "blocked", EntityDao.ColumnType.BOOLEAN,
				emptyCondition());
		patches[20] = typedColumn("paks", "reader", EntityDao.ColumnType.BOOLEAN,
				emptyCondition());
		patches[21] = typedColumn("paks", "error", EntityDao.ColumnType.STRING);
		TypedColumnPatch mimeType = typedColumn("content", "mime_type", EntityDao.ColumnType.SHORT);
		mimeType.setDefaultValue(MimeType.OCTET_STREAM);
		patches[22] = mimeType;
		TypedColumnPatch format = typedColumn("documents", "format", EntityDao.ColumnType.SHORT);
		format.setDefaultValue(Document.DocumentFormat.PDF);
		patches[23] = format;
		// NoOpConfigListener instances occupy slots 24, 25, 30 and 31.
		patches[24] = new NoOpConfigListener();
		patches[25] = new NoOpConfigListener();
		TypedColumnPatch info = typedColumn("page_position", "info", EntityDao.ColumnType.STRING);
		// The cast picks the String overload of setDefaultSql for the null argument.
		info.setDefaultSql((String) null);
		patches[26] = info;
		patches[27] = new PagePositionMigration();
		patches[28] = new UpdateCoverFlagMigration();
		patches[29] = new CategoryTableMigration();
		patches[30] = new NoOpConfigListener();
		patches[31] = new NoOpConfigListener();
		patches[32] = typedColumn("news", "filter_version", EntityDao.ColumnType.LONG);
		patches[33] = typedColumn("news", "filter_category", EntityDao.ColumnType.STRING);
		TypedColumnPatch posted = typedColumn("news", "is_posted", EntityDao.ColumnType.BOOLEAN);
		posted.setDefaultValue(true);
		patches[34] = posted;
		patches[35] = new NewsMigration();
		patches[36] = new NewsFollowUpMigration();
		TypedColumnPatch forceSync = typedColumn("annotation", "force_sync",
				EntityDao.ColumnType.BOOLEAN);
		forceSync.setDefaultValue(false);
		patches[37] = forceSync;
		patches[38] = new AnnotationSyncMigration();
		patches[39] = new DocumentCleanupMigration();
		// column() builds an untyped ColumnPatch and is used only for these two columns.
		patches[40] = column("versions", "last_seen_cfi");
		patches[41] = column("place", "cfi");
		TypedColumnPatch printShop = typedColumn("versions", "print_shop",
				EntityDao.ColumnType.BOOLEAN);
		printShop.setDefaultValue(false);
		patches[42] = printShop;
		columns = patches;
	}

	@Override
	public void apply() throws PatchException {
		// If the base apply throws PatchException, the stored response is left as it was.
		super.apply();
		app.getProperties().putString(
				"UpdateDocumentListTask.response",
				"");
	}

	@Override
	PatchSet.Patch[] getPatches() {
		return columns;
	}

	@Override
	File getVersionFile() {
		return app.getFileStore().getSchemaFile();
	}
}
