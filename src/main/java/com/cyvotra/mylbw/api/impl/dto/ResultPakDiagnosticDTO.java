/*
 * BaseResponse subtype whose single @ApiField, loginErrors, carries an array of LoginErrorDTO
 * entries; the getter returns the same array the setter stored.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultPakDiagnosticDTO extends BaseResponse {
    @ApiField
    private LoginErrorDTO[] loginErrors;

    public LoginErrorDTO[] getLoginErrors() {
        return loginErrors;
    }

    public void setLoginErrors(LoginErrorDTO[] loginErrors) {
        this.loginErrors = loginErrors;
    }
}
