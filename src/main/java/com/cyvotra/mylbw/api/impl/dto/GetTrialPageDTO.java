package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/** Input parameters of the get page service method. */
public class GetTrialPageDTO extends GetTrialDocumentInfoDTO {
    /**
     * Sent together with the document id and installation inherited from GetTrialDocumentInfoDTO.
     */
    @Serialized
    private long pageId;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }
}
