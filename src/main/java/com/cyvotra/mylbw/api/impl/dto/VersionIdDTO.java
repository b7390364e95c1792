package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * Wrapper for a boxed version id, which may be null.
 */
public class VersionIdDTO {
    @ApiField
    private Long versionId;


    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
}
