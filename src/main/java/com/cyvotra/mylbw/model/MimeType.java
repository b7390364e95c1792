package com.cyvotra.mylbw.model;

/**
 * Type of an annotation's media file. The database value is stored in content.mime_type, the
 * extension names the local file.
 */
public enum MimeType implements IDBEnum {
    /**
     * These numbers are persisted: keep each with its constant and give new constants new numbers.
     * The enum order does not matter, since the ordinal is never stored.
     */
    OCTET_STREAM(0, "application/octet-stream", "bin"),
    JPEG(1, "image/jpeg", "jpg"),
    PNG(2, "image/png", "png"),
    GIF(3, "image/gif", "gif"),
    PDF(4, "application/pdf", "pdf"),
    MP3(5, "audio/mpeg", "mp3"),
    MP4(6, "video/mp4", "mp4");

    private final int dbValue;
    private final String type;
    private final String extension;

    MimeType(int dbValue, String type, String extension) {
        this.dbValue = dbValue;
        this.type = type;
        this.extension = extension;
    }

    @Override
    public int getDbValue() {
        return dbValue;
    }

    /** The MIME type string, e.g. "image/jpeg". */
    public String getType() {
        return type;
    }

    public String getExtension() {
        return extension;
    }
}
