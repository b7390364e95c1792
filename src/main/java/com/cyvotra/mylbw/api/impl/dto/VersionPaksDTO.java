/*
 * Holder for a list of PakLogin entries and a useReaderPaks flag, keyed by a version id.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.ApiField;

public class VersionPaksDTO {

    @ApiField
    private long id;

    @ApiField
    private List<PakLogin> pakLogins;

    /**
     * useReaderPaks is a Boolean object, so it can be null as well as true or false.
     */
    @ApiField
    private Boolean useReaderPaks;

    public List<PakLogin> getPakLogins() {
        return pakLogins;
    }

    public Boolean getUseReaderPaks() {
        return useReaderPaks;
    }

    public long getVersionId() {
        return id;
    }

    public void setPakLogins(List<PakLogin> pakLogins) {
        this.pakLogins = pakLogins;
    }

    public void setUseReaderPaks(Boolean useReaderPaks) {
        this.useReaderPaks = useReaderPaks;
    }

    public void setVersionId(long versionId) {
        this.id = versionId;
    }
}
