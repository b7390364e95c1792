package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

/**
 * Annotation places the server sent for the requested uuids.
 */
public class ResultPlaces extends BaseResponse {
    @JsonField
    private PlaceDto[] places;

    /** Never null. */
    public PlaceDto[] getPlaces() {
        // A fresh empty array on each call when the server sent none.
        return places != null ? places : new PlaceDto[0];
    }
}
