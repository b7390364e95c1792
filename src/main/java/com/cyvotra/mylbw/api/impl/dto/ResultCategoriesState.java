package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

/**
 * The server's state of the user categories: its time and the categories as JSON text of a
 * {@link UserCategoriesDTO}. A timestamp of 0 means the server has no state.
 */
public class ResultCategoriesState extends BaseResponse {
    /**
     * Public and primitive: an absent timestamp reads as 0, which means the server has no state.
     */
    @JsonField
    public long timestamp;
    @JsonField
    private String state;

    public String getState() {
        return state;
    }
}
