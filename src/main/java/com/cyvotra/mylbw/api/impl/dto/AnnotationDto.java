/*
 * Mutable bean of one annotation's fields, each marked @Serialized; the plain getters and setters
 * store and return values as given, with no copying or checks.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;
import java.util.List;

import unnamed.Serialized;

/**
 * Annotation serialization DTO object.
 */
public class AnnotationDto {
    /**
     * Colour held as a plain int, so it reads 0 until set.
     */
    @Serialized
    private int color;
    /**
     * Group names the annotation belongs to; the setter keeps the caller's list itself, so later
     * changes to that list show here.
     */
    @Serialized
    private List<String> groups;
    @Serialized
    private Date time;
    @Serialized
    private int type;
    @Serialized
    private String uuid;

    public int getColor() {
        return color;
    }

    public List<String> getGroups() {
        return groups;
    }

    public Date getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
