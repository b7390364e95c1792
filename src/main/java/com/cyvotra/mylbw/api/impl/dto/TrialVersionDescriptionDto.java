/*
 * Extends OwnedVersionDescriptionDto with one extra @ApiField, a List of Integer page numbers.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.ApiField;

public class TrialVersionDescriptionDto extends OwnedVersionDescriptionDto {
    @ApiField
    private List<Integer> listPageNumber;

    /**
     * @return the listPageNumber
     */
    public List<Integer> getListPageNumber() {
        // Returns the stored list itself, or null if none was set, so callers must handle null.
        return listPageNumber;
    }

    /**
     * @param listPageNumber
     *            the listPageNumber to set
     */
    public void setListPageNumber(List<Integer> listPageNumber) {
        this.listPageNumber = listPageNumber;
    }

}
