/*
 * Describes a place in a version as a start and an end position, each given by page and word,
 * along with a point flag, an annotation id, a uuid, an update time and a version id. Values are
 * stored exactly as they are set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.JsonField;

public class PlaceDto {
    @JsonField
    private String annotationId;
    /**
     * No method makes the end position follow the start; for example, endPage 3 with startPage 5
     * is stored unchanged.
     */
    @JsonField
    private int endPage;
    @JsonField
    private int endWord;
    @JsonField
    private boolean point;
    @JsonField
    private int startPage;
    @JsonField
    private int startWord;
    /**
     * The Date object is stored and returned by reference, so mutating it afterwards also changes
     * this object.
     */
    @JsonField
    private Date updatetime;
    @JsonField
    private String uuid;
    /**
     * This is a primitive long, so it reads 0 until it is set.
     */
    @JsonField
    private long versionId;

    public String getAnnotationId() {
        return annotationId;
    }

    public int getEndPage() {
        return endPage;
    }

    public int getEndWord() {
        return endWord;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getStartWord() {
        return startWord;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public String getUuid() {
        return uuid;
    }

    public long getVersionId() {
        return versionId;
    }

    public boolean isPoint() {
        return point;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public void setEndWord(int endWord) {
        this.endWord = endWord;
    }

    public void setPoint(boolean point) {
        this.point = point;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setStartWord(int startWord) {
        this.startWord = startWord;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }
}
