/*
 * Registration payload bundling an InstallationDTO with a username and two gadget strings,
 * gadgetos and gadgettype. Each field is marked @JsonField and stored as given, with no
 * validation.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class RegisterInstallationDTO {
    /**
     * Gadget details are flat strings here, whereas RegisterInstallationDTOv2 groups them in a
     * GadgetDTO.
     */
    @JsonField
    private String gadgetos;
    @JsonField
    private String gadgettype;
    @JsonField
    private InstallationDTO installation;
    @JsonField
    private String username;

    public String getGadgetos() {
        return gadgetos;
    }

    public String getGadgettype() {
        return gadgettype;
    }

    public InstallationDTO getInstallation() {
        return installation;
    }

    public String getUsername() {
        return username;
    }

    public void setGadgetos(String gadgetos) {
        this.gadgetos = gadgetos;
    }

    public void setGadgettype(String gadgettype) {
        this.gadgettype = gadgettype;
    }

    public void setInstallation(InstallationDTO installation) {
        this.installation = installation;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
