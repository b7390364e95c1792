/*
 * Registration payload that pairs a GadgetDTO with an InstallationDTOv2. Both are stored by
 * reference through plain setters and returned unchanged by the getters.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class RegisterInstallationDTOv2 {
    @JsonField
    private GadgetDTO gadget;
    @JsonField
    private InstallationDTOv2 installation;

    public GadgetDTO getGadget() {
        return gadget;
    }

    public InstallationDTOv2 getInstallation() {
        return installation;
    }

    public void setGadget(GadgetDTO gadget) {
        this.gadget = gadget;
    }

    public void setInstallation(InstallationDTOv2 installation) {
        this.installation = installation;
    }
}
