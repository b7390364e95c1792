/*
 * Entity of the news table for one news-feed item. The fields marked @JsonField are filled from
 * the server's news data, and all fields, including three that live only on the device, are
 * persisted through the @Field getters. The content directory is not stored; getDataDir derives it
 * from the id each time it is called.
 */
package com.cyvotra.mylbw.model;

import java.io.File;
import java.util.Date;

import unnamed.ContentHeaders;
import unnamed.JsonField;

/**
 * A news item of the news feed. Its content is a zip unpacked into {@link #getDataDir()}; the
 * filters restrict it to readers of one version or one category.
 */
@Table(name = News.TABLE_NAME)
public class News {
    public static final String TABLE_NAME = "news";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DATE = "date";
    public static final String SHORT_CONTENT = "short_content";
    public static final String FILTER_VERSION = "filter_version";
    public static final String FILTER_CATEGORY = "filter_category";
    public static final String DOWNLOADED = "downloaded";
    public static final String VIEWED = "viewed";
    public static final String POSTED = "is_posted";

    @JsonField
    private long id;
    @JsonField
    private String title;
    @JsonField
    private Date date;
    @JsonField
    private String shortContent;
    /**
     * Boxed, so unlike the primitive id it can be null; the column type follows the Long return
     * type of getFilterVersion.
     */
    @JsonField
    private Long filterVersion;
    @JsonField
    private String filterCategory;
    private boolean downloaded;
    private boolean viewed;
    private boolean posted;

    @Field(name = ID, primary = true)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Field(name = TITLE)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A Date column: the stored type follows this getter's return type, as the Field annotation
     * describes.
     */
    @Field(name = DATE)
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Field(name = SHORT_CONTENT)
    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    @Field(name = FILTER_VERSION)
    public Long getFilterVersion() {
        return filterVersion;
    }

    public void setFilterVersion(Long filterVersion) {
        this.filterVersion = filterVersion;
    }

    @Field(name = FILTER_CATEGORY)
    public String getFilterCategory() {
        return filterCategory;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    @Field(name = DOWNLOADED)
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Field(name = VIEWED)
    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    @Field(name = POSTED)
    public boolean isPosted() {
        return posted;
    }

    public void setPosted(boolean posted) {
        this.posted = posted;
    }

    /** Directory the news content is unpacked into; its start page is index.html. */
    public File getDataDir() {
        // Depends only on id, so two items with the same id share one directory; the File is built
        // anew on every call rather than kept in a field.
        return ContentHeaders.news(id);
    }
}
