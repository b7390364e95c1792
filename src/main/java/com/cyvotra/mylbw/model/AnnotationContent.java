/*
 * Holds one piece of content attached to an annotation: the owning annotation's uuid, a note, a
 * content type, a mime type, a downloaded flag, an update time, a uuid key and the same deleted,
 * modified, needUpdate and isNew flags as Annotation. Each getter carries a @Field naming one of
 * the constants, and the table name is given directly as "content". ContentType converts between
 * constants and stored integers and reports whether a type carries media.
 */
package com.cyvotra.mylbw.model;

import java.util.Date;

import unnamed.Column;

@Table(name = "content")
public class AnnotationContent {
    /**
     * Several strings here match Annotation's (deleted, is_new, uuid and others) but are separate
     * constants, so editing one class's names does not change the other's.
     */
    public static final String ANNOTATION_UUID = "annotation_uuid";
    public static final String DELETED = "deleted";
    public static final String DOWNLOADED = "downloaded";
    public static final String MIME_TYPE = "mime_type";
    public static final String MODIFIED = "modified";
    public static final String NEED_UPDATE = "need_update";
    public static final String NEW = "is_new";
    public static final String NOTE = "note";
    public static final String TYPE = "type";
    public static final String UPDATE_TIME = "update_time";
    public static final String UUID = "uuid";

    @Column
    private String annotationUuid;
    @Column
    private boolean deleted;
    @Column
    private boolean downloaded;
    @Column
    private boolean modified;
    @Column
    private boolean needUpdate;
    @Column
    private boolean isNew;
    /**
     * mimeType and type both start as null. getType replaces a null type with Text, but
     * getMimeType returns null unchanged.
     */
    @Column
    private MimeType mimeType;
    @Column
    private String note;
    @Column
    private ContentType type;
    @Column
    private Date updateTime;
    @Column
    private String uuid;

    /**
     * @return the annotationUuid
     */
    @Field(name = ANNOTATION_UUID)
    public String getAnnotationUuid() {
        return annotationUuid;
    }

    /**
     * @return the mimeType
     */
    @Field(name = MIME_TYPE)
    public MimeType getMimeType() {
        return mimeType;
    }

    /**
     * @return the note
     */
    @Field(name = NOTE)
    public String getNote() {
        return note;
    }

    /**
     * @return the type or 'Text' type if not defined
     */
    @Field(name = TYPE)
    public ContentType getType() {
        // After setType(null), the next getType() returns Text, not null.
        return type == null ? ContentType.Text : type;
    }

    /**
     * @return the updateTime
     */
    @Field(name = UPDATE_TIME)
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * @return the uuid
     */
    @Field(name = UUID, primary = true)
    public String getUuid() {
        return uuid;
    }

    /**
     * @return the deleted
     */
    @Field(name = DELETED)
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * @return the downloaded
     */
    @Field(name = DOWNLOADED)
    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * @return the modified
     */
    @Field(name = MODIFIED)
    public boolean isModified() {
        return modified;
    }

    /**
     * @return the needUpdate
     */
    @Field(name = NEED_UPDATE)
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    @Field(name = NEW)
    public boolean isNew() {
        return isNew;
    }

    /**
     * @param annotationUuid the annotationUuid to set
     */
    public void setAnnotationUuid(String annotationUuid) {
        this.annotationUuid = annotationUuid;
    }

    /**
     * @param deleted the deleted to set
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @param downloaded the downloaded to set
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * @param mimeType the mimeType to set
     */
    public void setMimeType(MimeType mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @param modified the modified to set
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * @param needUpdate the needUpdate to set
     */
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * @param note the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @param type the type to set
     */
    public void setType(ContentType type) {
        this.type = type;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints annotationUuid, then ">", uuid, ";" and note. For example, "a1", "c7" and "hi"
        // give "Content[a1>c7;hi]", and null fields print as "null".
        return "Content[" + annotationUuid + ">" + uuid + ";" + note + "]";
    }

    /**
     * dbValue runs from 0 to 8. hasMedia is true only for Sound, Image and PDF. RESERVED_7 and
     * RESERVED_8 are the only reserved constants, and both have hasMedia false.
     */
    public enum ContentType implements IDBEnum {
        Text(0, false), Sound(1, true), Image(2, true), GaDrawing(3, false), GaText(4, false), PDF(5,
                true), URL(6, false), RESERVED_7(7, false, true), RESERVED_8(8, false, true);
        private int dbValue;
        private boolean hasMedia;
        private boolean reserved;

        /**
         * The other two constructors delegate here. The int-only form sets both flags false, and
         * the (int, boolean) form sets reserved false.
         */
        ContentType(int dbValue, boolean hasMedia, boolean reserved) {
            this.dbValue = dbValue;
            this.hasMedia = hasMedia;
            this.reserved = reserved;
        }

        ContentType(int dbValue) {
            this(dbValue, false, false);
        }

        ContentType(int dbValue, boolean hasMedia) {
            this(dbValue, hasMedia, false);
        }

        /**
         * Uses the same linear scan as the annotation enums. find(5) returns PDF, find(8) returns
         * RESERVED_8, and find(9) returns null.
         */
        public static ContentType find(int type) {
            for (ContentType t : ContentType.values()) {
                if (type == t.dbValue) {
                    return t;
                }
            }
            return null;
        }

        @Override
        public int getDbValue() {
            return dbValue;
        }

        public boolean hasMedia() {
            // For example, Image.hasMedia() is true and URL.hasMedia() is false.
            return hasMedia;
        }

        public boolean isReserved() {
            return reserved;
        }
    }
}
