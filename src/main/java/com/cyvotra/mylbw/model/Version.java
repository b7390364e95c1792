/*
 * Holds one persisted row of the versions table: identifiers, download and reading progress, shop
 * flags and catalogue text for one document version. The string constants give the column names.
 * The @Field annotations on accessors tie each column to its property, with ID marked primary and
 * DOCUMENT_ID and UPDATED indexed. The nested VersionState enum stores each download stage as an
 * integer and says whether that stage is still in progress, and isDownloaded and isDownloading
 * read the current state through it. The state starts at NOT_DOWNLOADED, and setState refuses
 * null.
 */
package com.cyvotra.mylbw.model;

import unnamed.Column;

@Table(name = "versions")
public class Version {
    public static final String TABLE_NAME = "versions";

    public static final String ID = "id";
    public static final String UPDATED = "updated";
    public static final String DOCUMENT_ID = "document_id";
    public static final String OWNER = "owner";
    public static final String COVER_DOWNLOADED = "cover_downloaded";
    public static final String NEED_UPDATE_COVER = "need_update_cover";
    public static final String GLYPH_VERSION = "glyph_version";
    public static final String PAGES_DOWNLOADED = "pages_downloaded";
    public static final String SHOP = "shop";
    public static final String PRINT_SHOP = "print_shop";
    public static final String STATE = "state";
    public static final String LAST_SEEN_PAGE = "last_seen_page";
    public static final String PAGE_COUNT = "page_count";
    public static final String TRIAL_PAGE_COUNT = "trial_page_count";
    public static final String TRIAL_READING = "trial_reading";
    public static final String DOCUMENT_TYPE = "document_type";
    public static final String ENTITY_VERSION = "entity_version";

    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String ON_DESK = "on_desk";
    public static final String SUBTITLE = "subtitle";
    public static final String ISBN = "isbn";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION2 = "description2";
    public static final String PUBLICATION_TYPE_NAME = "publication_type_name";
    public static final String SERIES = "series";
    public static final String EDITION = "edition";
    public static final String PUBLISHER_NAME = "publisher_name";
    public static final String LANGUAGE = "language";
    public static final String EDITION_SHORT = "edition_short";
    public static final String TITLE_SHORT = "title_short";

    /**
     * Download stages, each with the integer returned by getDbValue and a flag for whether the
     * stage is still in progress. The numbers rise with progress: CLEANUP_REQUESTED sits below
     * zero, the active steps run from 25 to 75, and TRIAL_DOWNLOADED (99) and DOWNLOADED (100)
     * close the sequence.
     */
    public enum VersionState implements IDBEnum {
        CLEANUP_REQUESTED(-10, false),
        NOT_DOWNLOADED(0, false),
        DOWNLOAD_REQUESTED(25, true),
        DOWNLOADING_EPUB(30, true),
        EPUB_DOWNLOADED(35, true),
        DOWNLOADING_DATA(50, true),
        DATA_DOWNLOADED(55, true),
        DOWNLOADING_INDEX(60, true),
        INDEX_DOWNLOADED(65, true),
        DOWNLOADING_PAGES(75, true),
        /**
         * Not flagged as downloading, yet isDownloaded treats it the same as DOWNLOADED.
         */
        TRIAL_DOWNLOADED(99, false),
        DOWNLOADED(100, false);

        private final int dbValue;
        private final boolean downloading;

        VersionState(int dbValue, boolean downloading) {
            this.dbValue = dbValue;
            this.downloading = downloading;
        }

        /**
         * Private, but the enclosing class's isDownloading can still call it, because nested
         * members share access.
         */
        private boolean isDownloading() {
            return downloading;
        }

        /**
         * Returns the fixed number given in the constant list, which stays the same if the
         * constants are reordered, unlike ordinal().
         */
        @Override
        public int getDbValue() {
            return dbValue;
        }
    }

    @Column
    private long versionId;
    @Column
    private long documentId;
    @Column
    private boolean updated;
    /**
     * A new Version counts as owned unless this is set otherwise.
     */
    @Column
    private boolean owner = true;
    @Column
    private boolean coverDownloaded = false;
    @Column
    private boolean needUpdateCover = false;
    @Column
    private int glyphVersion;
    @Column
    private int pagesDownloaded;
    @Column
    private boolean shop = false;
    /**
     * Starts at NOT_DOWNLOADED, and setState rejects null, so through this class's methods it is
     * never null; isDownloading relies on that when it calls getState().isDownloading().
     */
    @Column
    private VersionState state = VersionState.NOT_DOWNLOADED;
    /**
     * Starts at -1 rather than 0, so a version with no recorded page can be told apart from one
     * last seen at page 0.
     */
    @Column
    private int lastSeenPage = -1;
    @Column
    private int pageCount;
    @Column
    private int trialPageCount;
    @Column
    private boolean trialReading = false;
    @Column
    private boolean printShop = false;
    @Column
    private int documentType;
    @Column
    private int entityVersion;

    @Column
    private String title;
    @Column
    private String subtitle;
    @Column
    private String titleshort;
    @Column
    private String authors;
    @Column
    private String isbn;
    @Column
    private String description;
    @Column
    private String description2;
    @Column
    private String publicationTypeName;
    @Column
    private String series;
    @Column
    private String edition;
    @Column
    private String publisherName;
    @Column
    private String language;
    @Column
    private String editionShort;
    @Column
    private boolean onDesk;

    private String coverPath;

    /**
     * Marked primary, so each versions row is keyed by this id.
     */
    @Field(name = ID, primary = true)
    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    /**
     * Indexed, like UPDATED, so lookups by document id can use an index.
     */
    @Field(index = true, name = DOCUMENT_ID)
    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    @Field(index = true, name = UPDATED)
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @Field(name = OWNER)
    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    @Field(name = COVER_DOWNLOADED)
    public boolean isCoverDownloaded() {
        return coverDownloaded;
    }

    public void setCoverDownloaded(boolean coverDownloaded) {
        this.coverDownloaded = coverDownloaded;
    }

    @Field(name = NEED_UPDATE_COVER)
    public boolean isNeedUpdateCover() {
        return needUpdateCover;
    }

    public void setNeedUpdateCover(boolean needUpdateCover) {
        this.needUpdateCover = needUpdateCover;
    }

    @Field(name = PAGE_COUNT)
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTrialPageCount() {
        return trialPageCount;
    }

    public boolean isTrialReading() {
        return trialReading;
    }

    @Field(name = TRIAL_PAGE_COUNT)
    public void setTrialPageCount(int trialPageCount) {
        this.trialPageCount = trialPageCount;
    }

    @Field(name = TRIAL_READING)
    public void setTrialReading(boolean trialReading) {
        this.trialReading = trialReading;
    }

    @Field(name = GLYPH_VERSION)
    public int getGlyphVersion() {
        return glyphVersion;
    }

    public void setGlyphVersion(int glyphVersion) {
        this.glyphVersion = glyphVersion;
    }

    public int getPagesDownloaded() {
        return pagesDownloaded;
    }

    @Field(name = PAGES_DOWNLOADED)
    public void setPagesDownloaded(int pagesDownloaded) {
        this.pagesDownloaded = pagesDownloaded;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Field(name = TITLE)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The column is AUTHOR ("author"), although the property is the plural authors.
     */
    @Field(name = AUTHOR)
    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    @Field(name = SUBTITLE)
    public String getSubtitle() {
        return subtitle;
    }

    @Field(name = ON_DESK)
    public boolean isOnDesk() {
        return onDesk;
    }

    public void setOnDesk(boolean onDesk) {
        this.onDesk = onDesk;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The property is spelled titleshort, while its column is title_short.
     */
    @Field(name = TITLE_SHORT)
    public String getTitleshort() {
        return titleshort;
    }

    public void setTitleshort(String titleshort) {
        this.titleshort = titleshort;
    }

    @Field(name = ISBN)
    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    @Field(name = DESCRIPTION)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Field(name = DESCRIPTION2)
    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    @Field(name = PUBLICATION_TYPE_NAME)
    public String getPublicationTypeName() {
        return publicationTypeName;
    }

    public void setPublicationTypeName(String publicationTypeName) {
        this.publicationTypeName = publicationTypeName;
    }

    @Field(name = SERIES)
    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    @Field(name = EDITION)
    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    @Field(name = PUBLISHER_NAME)
    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    @Field(name = LANGUAGE)
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Field(name = EDITION_SHORT)
    public String getEditionShort() {
        return editionShort;
    }

    public void setEditionShort(String editionShort) {
        this.editionShort = editionShort;
    }

    @Field(name = SHOP)
    public boolean isShop() {
        return shop;
    }

    public void setShop(boolean shop) {
        this.shop = shop;
    }

    @Field(name = STATE)
    public VersionState getState() {
        return state;
    }

    /**
     * True for both a full and a trial download. For example, a version in TRIAL_DOWNLOADED (99)
     * returns true here, while isDownloading returns false.
     */
    public boolean isDownloaded() {
        return getState() == VersionState.DOWNLOADED || getState() == VersionState.TRIAL_DOWNLOADED;
    }

    /**
     * Delegates to the current state's flag. It is true only from DOWNLOAD_REQUESTED through
     * DOWNLOADING_PAGES (25 to 75), and false for CLEANUP_REQUESTED, NOT_DOWNLOADED and both
     * downloaded states.
     */
    public boolean isDownloading() {
        return getState().isDownloading();
    }

    public void setState(VersionState state) {
        // Throws an explicit NullPointerException, so the state field keeps its non-null rule.
        if (state == null) {
            throw new NullPointerException("state can not be null");
        }
        this.state = state;
    }

    @Field(name = LAST_SEEN_PAGE)
    public int getLastSeenPage() {
        return lastSeenPage;
    }

    public void setLastSeenPage(int lastSeenPage) {
        this.lastSeenPage = lastSeenPage;
    }

    @Field(name = PRINT_SHOP)
    public boolean isPrintShop() {
        return printShop;
    }

    public void setPrintShop(boolean printShop) {
        this.printShop = printShop;
    }

    @Field(name = DOCUMENT_TYPE)
    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    @Field(name = ENTITY_VERSION)
    public int getEntityVersion() {
        return entityVersion;
    }

    public void setEntityVersion(int entityVersion) {
        this.entityVersion = entityVersion;
    }
}
