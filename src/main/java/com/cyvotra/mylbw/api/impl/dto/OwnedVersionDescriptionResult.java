/*
 * Response wrapper that adds one OwnedVersionDescriptionDto to what BaseResponse carries, storing
 * and returning it as given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class OwnedVersionDescriptionResult extends BaseResponse {
    @JsonField
    private OwnedVersionDescriptionDto description;

    public OwnedVersionDescriptionDto getDescription() {
        return description;
    }

    public void setDescription(OwnedVersionDescriptionDto description) {
        this.description = description;
    }
}
