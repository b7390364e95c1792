/*
 * Extends TrialGlyphRequestDTO, keeping its installation and versionId fields, and adds one
 * @ApiField Long pageId.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class TrialGlyphPageRequestDTO extends TrialGlyphRequestDTO {


    @ApiField
    private Long pageId;


    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }
}
