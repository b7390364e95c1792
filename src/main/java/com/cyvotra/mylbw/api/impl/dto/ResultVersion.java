/*
 * BaseResponse subtype with one @ApiField String token, returned as stored and null until set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultVersion extends BaseResponse {

    @ApiField
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
