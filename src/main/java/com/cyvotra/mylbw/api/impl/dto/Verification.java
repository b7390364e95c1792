/*
 * Holder for a login name with two flags, success and readright, each marked @ApiField.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class Verification {

    @ApiField
    private String login;

    @ApiField
    private boolean success;

    @ApiField
    private boolean readright;

    public String getLogin() {
        return login;
    }

    public boolean isReadright() {
        return readright;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setReadright(boolean readright) {
        this.readright = readright;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The no-argument constructor leaves login null and both flags false; the three-argument
     * constructor sets all fields at once.
     */
    public Verification() {
    }

    public Verification(String login, boolean success, boolean readright) {
        this.login = login;
        this.success = success;
        this.readright = readright;
    }

    /**
     * Prints login in quotes, then readright before success, for example Verification{login='x',
     * readright=false, success=true}.
     */
    @Override
    public String toString() {
        return "Verification{" +
                "login='" + login + '\'' +
                ", readright=" + readright +
                ", success=" + success +
                '}';
    }
}
