/*
 * Request body holding an InstallationDTOv2 and a pak login string; it offers setters and no
 * getters.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ReadersPakRequestBody {
    @JsonField
    private InstallationDTOv2 installation;
    @JsonField
    private String pakLogin;

    public void setInstallation(InstallationDTOv2 installation) {
        this.installation = installation;
    }

    public void setPakLogin(String pakLogin) {
        this.pakLogin = pakLogin;
    }
}
