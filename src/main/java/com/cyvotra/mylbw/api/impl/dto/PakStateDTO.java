package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * The server's state of one PAK login: blocked, and whether it is bound to the reader account.
 */
public class PakStateDTO {
    @ApiField
    private String login;
    @ApiField
    private boolean blocked;
    /**
     * Whether the login is bound to the reader account; kept apart from blocked.
     */
    @ApiField
    private boolean reader;

    public String getLogin() {
        return login;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isReader() {
        return reader;
    }
}
