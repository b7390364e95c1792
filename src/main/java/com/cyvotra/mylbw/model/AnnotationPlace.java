package com.cyvotra.mylbw.model;

import java.util.Date;

import unnamed.Column;

/**
 * Where an annotation sits in the document: start and end given as page and word numbers, tied to
 * a document version.
 */
@Table(name = "place")
public class AnnotationPlace {
    public static final String ANNOTATED_TEXT = "annotated_text";
    public static final String ANNOTATION_UUID = "annotation_uuid";
    public static final String DELETED = "deleted";
    public static final String END_PAGE = "end_page";
    public static final String END_WORD = "end_word";
    public static final String MODIFIED = "modified";
    public static final String NEED_UPDATE = "need_update";
    public static final String NEW = "is_new";
    public static final String START_PAGE = "start_page";
    public static final String START_WORD = "start_word";
    public static final String UPDATE_TIME = "update_time";
    public static final String UUID = "uuid";
    public static final String VERSION_ID = "version_id";

    @Column
    private String annotatedText;
    @Column
    private String annotationUuid;
    @Column
    private boolean deleted;
    @Column
    private int endPage;
    @Column
    private int endWord;
    @Column
    private boolean modified;
    @Column
    private boolean needUpdate;
    @Column
    private boolean isNew;
    @Column
    private int startPage;
    @Column
    private int startWord;
    @Column
    private Date updateTime;
    @Column
    private String uuid;
    @Column
    private long versionId;

    /**
     * @return the annotatedText
     */
    @Field(name = ANNOTATED_TEXT)
    public String getAnnotatedText() {
        return annotatedText;
    }

    /**
     * @return the annotationUuid
     */
    @Field(name = ANNOTATION_UUID)
    public String getAnnotationUuid() {
        return annotationUuid;
    }

    /**
     * @return the endPage
     */
    @Field(name = END_PAGE)
    public int getEndPage() {
        return endPage;
    }

    /**
     * @return the endWord
     */
    @Field(name = END_WORD)
    public int getEndWord() {
        return endWord;
    }

    /**
     * @return the startPage
     */
    @Field(name = START_PAGE)
    public int getStartPage() {
        return startPage;
    }

    /**
     * @return the startWord
     */
    @Field(name = START_WORD)
    public int getStartWord() {
        return startWord;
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
     * @return the versionId
     */
    @Field(name = VERSION_ID)
    public long getVersionId() {
        return versionId;
    }

    /**
     * @return the deleted
     */
    @Field(name = DELETED)
    public boolean isDeleted() {
        return deleted;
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

    /**
     * Here the Field mapping is on setNew, not on this getter as in the other model classes.
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * @param annotatedText the annotatedText to set
     */
    public void setAnnotatedText(String annotatedText) {
        this.annotatedText = annotatedText;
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
     * @param endPage the endPage to set
     */
    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    /**
     * @param endWord the endWord to set
     */
    public void setEndWord(int endWord) {
        this.endWord = endWord;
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

    /**
     * The NEW column is declared on the setter in this class, unlike Annotation and
     * AnnotationContent.
     */
    @Field(name = NEW)
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * @param startPage the startPage to set
     */
    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    /**
     * @param startWord the startWord to set
     */
    public void setStartWord(int startWord) {
        this.startWord = startWord;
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
        // The uuid is the primary key and is set by the caller; nothing here generates it.
        this.uuid = uuid;
    }

    /**
     * @param versionId the versionId to set
     */
    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        // Shows only the version and the start point, e.g. Place[12->3:40]; the end point is left
        // out.
        return "Place[" + versionId + "->" + startPage + ":" + startWord + "]";
    }
}
