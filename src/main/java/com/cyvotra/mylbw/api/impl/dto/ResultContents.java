/*
 * BaseResponse subclass holding an array of ContentDto, stored by reference and null until it is
 * set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultContents extends BaseResponse {
    @JsonField
    private ContentDto[] contents;

    public ContentDto[] getContents() {
        return contents;
    }

    public void setContents(ContentDto[] contents) {
        this.contents = contents;
    }
}
