/*
 * Request body for authentication calls: a format string, a flag for reader paks and a list of
 * PakLogin entries, all @Serialized.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.ArrayList;
import java.util.List;

import unnamed.Serialized;

/**
 * Main DTO for authentication service calls.
 *
 */
public class CredentialsDTO {
    @Serialized
    private String format;
    @Serialized
    private boolean useReaderPaks;
    /**
     * Starts as an empty ArrayList so callers can add to getPaks() directly; setPaks replaces the
     * whole list and may set null.
     */
    @Serialized
    private List<PakLogin> paks = new ArrayList<PakLogin>();


    public String getFormat() {
        return format;
    }

    public List<PakLogin> getPaks() {
        return paks;
    }

    public boolean isUseReaderPaks() {
        return useReaderPaks;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPaks(List<PakLogin> paks) {
        this.paks = paks;
    }

    public void setUseReaderPaks(boolean useReaderPaks) {
        this.useReaderPaks = useReaderPaks;
    }
}
