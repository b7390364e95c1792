/*
 * Carries a base version id and an array of target version ids, both @Serialized.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

public class AnnotationTransferDTO {
    @Serialized
    private Long baseVersion;
    /**
     * Boxed Long values, so the array and each element may be null; the setter keeps the caller's
     * array.
     */
    @Serialized
    private Long[] targetVersions;

    public Long getBaseVersion() {
        return baseVersion;
    }

    public Long[] getTargetVersions() {
        return targetVersions;
    }

    public void setBaseVersion(Long baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setTargetVersions(Long[] targetVersions) {
        this.targetVersions = targetVersions;
    }
}
