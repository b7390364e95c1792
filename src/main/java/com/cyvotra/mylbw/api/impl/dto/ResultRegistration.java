/*
 * BaseResponse subtype holding one @ApiField String token, which stays null until setToken is
 * called.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultRegistration extends BaseResponse {
    @ApiField
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
