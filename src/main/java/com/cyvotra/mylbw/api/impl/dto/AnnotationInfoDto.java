/*
 * Pairs an annotation uuid with a time, both @Serialized and kept as given by the setters.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Serialized;

/**
 * Annotation serialization DTO object.
 */
public class AnnotationInfoDto {
    /**
     * Null until set; the same Date object passed in is stored and returned.
     */
    @Serialized
    private Date time;
    @Serialized
    private String uuid;

    public Date getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
