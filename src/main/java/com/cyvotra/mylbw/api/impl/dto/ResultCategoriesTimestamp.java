/*
 * Carries a long timestamp that is 0 by default. The field is public, so code can change it
 * without the setter.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultCategoriesTimestamp extends BaseResponse {
    @JsonField
    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
