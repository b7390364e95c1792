package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.ApiField;

/**
 * A request body of ids, e.g. the documents whose descriptions are wanted.
 */
public class ListLongDTO {
    @ApiField
    private List<Long> ids;

    public ListLongDTO() {
    }

    public ListLongDTO(List<Long> ids) {
        // The list is kept as given, not copied; later changes to it show through.
        this.ids = ids;
    }

    public List<Long> getIds() {
        return ids;
    }
}
