/*
 * Wraps a single @Serialized application identifier string with plain accessors.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Field holder for desired application identification.
 *
 */
public class ApplicationDTO {
    /**
     * Null until setApplication is called.
     */
    @Serialized
    private String application;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }
}
