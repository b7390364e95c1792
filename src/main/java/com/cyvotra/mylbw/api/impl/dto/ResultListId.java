/*
 * Response type that extends BaseResponse with one @ApiField array of Long ids, stored and
 * returned as given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultListId extends BaseResponse {
    @ApiField
    private Long[] listId;

    public Long[] getListId() {
        return listId;
    }

    public void setListId(Long[] listId) {
        this.listId = listId;
    }
}
