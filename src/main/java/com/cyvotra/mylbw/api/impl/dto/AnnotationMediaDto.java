/*
 * Holds one @Serialized content UUID string, stored and returned unchanged by its accessors.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * AnnotationMedia serialization DTO object.
 */
public class AnnotationMediaDto {
    @Serialized
    private String contentUUID;

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }
}
