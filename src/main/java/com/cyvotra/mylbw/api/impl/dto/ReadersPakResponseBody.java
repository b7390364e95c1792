/*
 * Response holding a pak login and an array of reader strings, with getters but no setters.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ReadersPakResponseBody extends BaseResponse {
    @JsonField
    private String pakLogin;
    @JsonField
    private String[] readers;

    public String getPakLogin() {
        return pakLogin;
    }

    public String[] getReaders() {
        return readers;
    }
}
