/*
 * Response carrying a page share link string on top of BaseResponse's severity and message.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Result holding a page share link.
 */
public class GetPageShareLinkResult extends BaseResponse {
    @Serialized
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
