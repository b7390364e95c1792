/*
 * Pairs a content uuid with a time, both @Serialized and stored as given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Serialized;

/**
 * Content serialization DTO object.
 */
public class ContentInfoDto {
    /**
     * The Date passed to setTime is kept as the same object, not copied.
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
