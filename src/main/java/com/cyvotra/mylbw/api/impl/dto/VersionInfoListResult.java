/*
 * BaseResponse subtype carrying an array of VersionInfo under the @ApiField description, which is
 * null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VersionInfoListResult extends BaseResponse {

    @ApiField
    private VersionInfo[] description;

    public VersionInfo[] getDescription() {
        return description;
    }

    public void setDescription(VersionInfo[] description) {
        this.description = description;
    }
}
