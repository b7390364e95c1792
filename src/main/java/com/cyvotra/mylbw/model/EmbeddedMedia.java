/*
 * Entity stored in the embedded_media table, one row per media file of a document. Each persisted
 * property is declared by a @Field on its getter that names one of the column constants, with id
 * as the primary key; the setters fill the object back in.
 */
package com.cyvotra.mylbw.model;

/**
 * A media file (audio, video) embedded in a document; versions link to it through the table
 * version_to_media.
 */
@Table(name = EmbeddedMedia.TABLE_NAME)
public class EmbeddedMedia {
    public static final String TABLE_NAME = "embedded_media";
    public static final String ID = "id";
    public static final String DOCUMENT_ID = "document_id";
    public static final String URL = "url";
    public static final String DOWNLOADED = "downloaded";

    private long id;
    private long documentId;
    private String url;
    private boolean downloaded;

    @Field(name = ID, primary = true)
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Unlike Page's document_id, this column is declared without index = true, so no index is
     * created for it.
     */
    @Field(name = DOCUMENT_ID)
    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    @Field(name = URL)
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Field(name = DOWNLOADED)
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
