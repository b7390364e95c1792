/*
 * Pairs a PakLogin with a string held in ifvDis; both fields are marked @JsonField and exposed
 * through plain getters and setters that do no checks.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class PakDisassociateGadgetDTO {
    @JsonField
    private String ifvDis;
    @JsonField
    private PakLogin pakLogin;

    public String getIfvDis() {
        return ifvDis;
    }

    public PakLogin getPakLogin() {
        return pakLogin;
    }

    public void setIfvDis(String ifvDis) {
        this.ifvDis = ifvDis;
    }

    public void setPakLogin(PakLogin pakLogin) {
        this.pakLogin = pakLogin;
    }
}
