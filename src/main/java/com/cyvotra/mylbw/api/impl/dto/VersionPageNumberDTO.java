/*
 * Holder pairing a page number with a version id, both @ApiField primitives, so they read 0 until
 * set and can never be null.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VersionPageNumberDTO {
    @ApiField
    private int pageNumber;
    @ApiField
    private long versionId;

    public int getPageNumber() {
        return pageNumber;
    }

    public long getVersionId() {
        return versionId;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }
}
