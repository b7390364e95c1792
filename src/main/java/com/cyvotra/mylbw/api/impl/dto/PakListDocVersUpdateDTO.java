/*
 * Groups three arrays, of CategoryDTO, DocDTO and Verification, with a verificationReader flag.
 * The arrays are stored and returned by reference, so callers share them.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class PakListDocVersUpdateDTO {
    @JsonField
    private CategoryDTO[] categories;
    @JsonField
    private DocDTO[] readrights;
    @JsonField
    private Verification[] verificationList;
    /**
     * This is a primitive boolean, so it reads false until it is set and can never be null, unlike
     * the arrays.
     */
    @JsonField
    private boolean verificationReader;

    public CategoryDTO[] getCategories() {
        return categories;
    }

    public DocDTO[] getReadrights() {
        return readrights;
    }

    public Verification[] getVerificationList() {
        return verificationList;
    }

    public boolean isVerificationReader() {
        return verificationReader;
    }

    public void setCategories(CategoryDTO[] categories) {
        this.categories = categories;
    }

    public void setReadrights(DocDTO[] readrights) {
        this.readrights = readrights;
    }

    public void setVerificationList(Verification[] verificationList) {
        this.verificationList = verificationList;
    }

    public void setVerificationReader(boolean verificationReader) {
        this.verificationReader = verificationReader;
    }
}
