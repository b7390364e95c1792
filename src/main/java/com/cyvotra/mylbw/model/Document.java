/*
 * Describes one document record. It holds a numeric id and type, bibliographic text (title, short
 * title, authors, series, isbn, description, sign), archive data, cover flags, a format, a sort
 * key, a shop flag and two version numbers. The constants name the table and columns, but their
 * @Field annotations sit on the getters for some properties and on the setters for others.
 * coverPath is the only field with neither @Column nor @Field. DocumentFormat maps formats to
 * stored integers.
 */
package com.cyvotra.mylbw.model;

import unnamed.Column;

@Table(name = Document.TABLE_NAME)
public class Document {
    public static final String TABLE_NAME = "documents";
    public static final String ARCHIVE_NAME = "archive_name";
    public static final String AUTHORS = "authors";
    public static final String COVER_DOWNLOADED = "cover_downloaded";
    public static final String DESCRIPTION = "description";
    public static final String DOCUMENT_TYPE = "document_type";
    public static final String ENTITY_VERSION = "entity_version";
    public static final String FORMAT = "format";
    public static final String EXTENSION = "extension";
    public static final String ID = "id";
    public static final String IS_ARCHIVE = "is_archive";
    public static final String ISBN = "isbn";
    public static final String NEED_UPDATE_COVER = "need_update_cover";
    public static final String SERIES = "series";
    public static final String SHOP = "shop";
    public static final String SIGN = "sign";
    public static final String SINGLE_COVER = "single_cover";
    public static final String SORT = "sort";
    public static final String TITLE = "title";
    public static final String TITLE_SHORT = "title_short";
    public static final String UPDATED = "updated";
    public static final String VERSION_COUNT = "version_count";

    /**
     * These short values 1 to 6 are meant for documentType, an int that starts at 0 and so matches
     * none of them until setDocumentType is called.
     */
    public static final short TYPE_DOC_LBW_DBVALUE = 1;
    public static final short TYPE_DOC_NEWSPAPER_DBVALUE = 2;
    public static final short TYPE_DOC_JOURNAL_DBVALUE = 3;
    public static final short TYPE_DOC_BOOK_DBVALUE = 4;
    public static final short TYPE_DOC_KATALOG_DBVALUE = 5;
    public static final short TYPE_DOC_PROSPECT_DBVALUE = 6;

    @Column
    private boolean archive;
    @Column
    private String archiveName;
    @Column
    private String authors;
    /**
     * coverPath is kept only in memory among this class's annotated properties, since neither its
     * field nor its accessors are annotated.
     */
    private String coverPath;
    @Column
    private String description = "";

    @Column
    private long documentId;
    @Column
    private int documentType;
    @Column
    private String extension;

    @Column
    private boolean singleCover = false;
    @Column
    private boolean coverDownloaded = false;

    @Column
    private boolean needUpdateCover = false;

    @Column
    private boolean updated;
    @Column
    private DocumentFormat format = DocumentFormat.PDF;
    @Column
    private String isbn;
    @Column
    private int sort;
    @Column
    private String series;
    @Column
    private String sign;
    @Column
    private String title = "";
    @Column
    private String titleshort;
    @Column
    private int versionCount;
    /**
     * entityVersion starts at -1, while versionCount starts at 0.
     */
    @Column
    private int entityVersion = -1;
    @Column
    private boolean shop;

    /**
     * @return the archiveName
     */
    @Field(name = ARCHIVE_NAME)
    public String getArchiveName() {
        return archiveName;
    }

    @Field(name = AUTHORS)
    public String getAuthors() {
        return authors;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * @return the description
     */
    @Field(name = DESCRIPTION)
    public String getDescription() {
        return description;
    }

    /**
     * The id column is primary but, unlike Category.getId, carries no autoIncrement flag. The
     * value comes only from setDocumentId.
     */
    @Field(primary = true, name = ID)
    public long getDocumentId() {
        return documentId;
    }

    public int getDocumentType() {
        return documentType;
    }

    /**
     * @return the entityVersion
     */
    @Field(name = ENTITY_VERSION)
    public int getEntityVersion() {
        return entityVersion;
    }

    public String getExtension() {
        return extension;
    }

    @Field(name = FORMAT)
    public DocumentFormat getFormat() {
        return format;
    }

    @Field(name = ISBN)
    public String getIsbn() {
        return isbn;
    }

    public String getSeries() {
        return series;
    }

    public String getSign() {
        return sign;
    }

    @Field(name = SORT)
    public int getSort() {
        return sort;
    }

    @Field(name = TITLE)
    public String getTitle() {
        return title;
    }

    @Field(name = TITLE_SHORT)
    public String getTitleshort() {
        return titleshort;
    }

    /**
     * @return the versionCount
     */
    @Field(name = VERSION_COUNT)
    public int getVersionCount() {
        return versionCount;
    }

    @Field(name = IS_ARCHIVE)
    public boolean isArchive() {
        return archive;
    }

    /**
     * This is the only property in the class marked index = true.
     */
    @Field(index = true, name = COVER_DOWNLOADED)
    public boolean isCoverDownloaded() {
        return coverDownloaded;
    }

    /**
     * @return the needUpdateCover
     */
    @Field(name = NEED_UPDATE_COVER)
    public boolean isNeedUpdateCover() {
        return needUpdateCover;
    }

    @Field(name = SHOP)
    public boolean isShop() {
        return shop;
    }

    public boolean isSingleCover() {
        return singleCover;
    }

    /**
     * This is the only property marked notNull = true. A primitive boolean cannot be null on the
     * Java side anyway.
     */
    @Field(name = UPDATED, notNull = true)
    public boolean isUpdated() {
        return updated;
    }

    /**
     * @param archive the archive to set
     */
    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    /**
     * @param archiveName the archiveName to set
     */
    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setCoverDownloaded(boolean coverDownloaded) {
        this.coverDownloaded = coverDownloaded;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    @Field(name = DOCUMENT_TYPE)
    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    /**
     * @param entityVersion the entityVersion to set
     */
    public void setEntityVersion(int entityVersion) {
        this.entityVersion = entityVersion;
    }

    @Field(name = EXTENSION)
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFormat(DocumentFormat format) {
        this.format = format;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    /**
     * @param needUpdateCover the needUpdateCover to set
     */
    public void setNeedUpdateCover(boolean needUpdateCover) {
        this.needUpdateCover = needUpdateCover;
    }

    @Field(name = SERIES)
    public void setSeries(String series) {
        this.series = series;
    }

    public void setShop(boolean shop) {
        this.shop = shop;
    }

    @Field(name = SIGN)
    public void setSign(String sign) {
        this.sign = sign;
    }

    @Field(name = SINGLE_COVER)
    public void setSingleCover(boolean singleCover) {
        this.singleCover = singleCover;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleshort(String titleshort) {
        this.titleshort = titleshort;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * @param versionCount the versionCount to set
     */
    public void setVersionCount(int versionCount) {
        this.versionCount = versionCount;
    }

    public enum DocumentFormat implements IDBEnum {
        /**
         * The values are 0 and 3, not consecutive. EPUB.ordinal() is 1, so the stored number must
         * come from getDbValue, never from ordinal(). This enum has no find method like the
         * annotation enums.
         */
        PDF(0), @Deprecated EPUB(3);
        private final int dbValue;

        private DocumentFormat(int dbValue) {
            this.dbValue = dbValue;
        }

        @Override
        public int getDbValue() {
            return dbValue;
        }

    }

}
