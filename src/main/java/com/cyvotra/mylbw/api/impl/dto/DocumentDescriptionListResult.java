/*
 * Response carrying an array of DocumentDescription entries.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.FieldName;
import unnamed.Serialized;

/**
 * Class-holder for a document description list result.
 *
 */
public class DocumentDescriptionListResult extends BaseResponse {
    @Serialized
    @FieldName("description")
    private DocumentDescription[] descriptions;

    public DocumentDescription[] getDescriptions() {
        return descriptions;
    }
}
