package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

/**
 * The print shop's landing page for a page: the address to open.
 */
public class PrintLandingPageResponse extends BaseResponse {
    /**
     * The landing page address; null when the response carries no info field.
     */
    @JsonField
    private String info;

    public String getInfo() {
        return info;
    }
}
