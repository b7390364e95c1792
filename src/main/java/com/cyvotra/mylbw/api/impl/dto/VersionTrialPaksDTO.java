/*
 * Holder for a version id, a PakLogin list and two boolean flags, trial and useReaderPaks, all
 * marked @ApiField.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.ApiField;

public class VersionTrialPaksDTO {

    /**
     * The value is stored in id but read and written through getVersionId and setVersionId.
     */
    @ApiField
    private long id;

    @ApiField
    private List<PakLogin> pakLogins;

    @ApiField
    private boolean trial;

    /**
     * This is a primitive boolean, while its getter returns a Boolean and its setter takes a
     * Boolean.
     */
    @ApiField
    private boolean useReaderPaks;

    public List<PakLogin> getPakLogins() {
        return pakLogins;
    }

    public Boolean getUseReaderPaks() {
        return useReaderPaks;
    }

    public long getVersionId() {
        return id;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setPakLogins(List<PakLogin> pakLogins) {
        this.pakLogins = pakLogins;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setUseReaderPaks(Boolean useReaderPaks) {
        // A null argument throws NullPointerException here, because assigning it to the primitive
        // field unboxes it.
        this.useReaderPaks = useReaderPaks;
    }

    public void setVersionId(long versionId) {
        this.id = versionId;
    }
}
