/*
 * Holds one content item: its uuid, the owning annotation's id, note text, an int type and an
 * update time, all @Serialized with accessors that store and return values unchanged.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Serialized;

/**
 * Content serialization DTO object.
 */
public class ContentDto {
    /**
     * Refers to an annotation by its id string; null until set.
     */
    @Serialized
    private String annotationId;
    @Serialized
    private String note;
    /**
     * Primitive int, 0 until set.
     */
    @Serialized
    private int type;
    @Serialized
    private Date updatetime;
    @Serialized
    private String uuid;

    public String getAnnotationId() {
        return annotationId;
    }

    public String getNote() {
        return note;
    }

    public int getType() {
        return type;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
