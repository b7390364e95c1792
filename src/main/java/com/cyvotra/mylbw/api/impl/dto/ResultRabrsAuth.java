/*
 * BaseResponse subtype carrying a single String, link, marked @ApiField; it is null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultRabrsAuth extends BaseResponse {
    @ApiField
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
