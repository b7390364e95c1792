/*
 * BaseResponse subtype that carries one ReaderInfo from the model package in its @ApiField
 * readerProfile, which is null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import com.cyvotra.mylbw.model.ReaderInfo;

import unnamed.ApiField;

public class ResultProfile extends BaseResponse {

    @ApiField
    private ReaderInfo readerProfile;

    public ReaderInfo getReaderProfile() {
        return readerProfile;
    }

    public void setReaderProfile(ReaderInfo readerProfile) {
        this.readerProfile = readerProfile;
    }
}
