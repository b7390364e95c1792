package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * Login and password of a PAK in request bodies; the password is left out (null) where the
 * server does not need it.
 */
public class PakLogin {
    @ApiField
    private String login;
    @ApiField
    private String password;

    public PakLogin() {
    }

    /**
     * password may be null where the server does not need it; both values are stored as given.
     */
    public PakLogin(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
