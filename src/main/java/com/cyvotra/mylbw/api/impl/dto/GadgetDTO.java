/*
 * Identifies a logged-in gadget by username, gadget type and gadget OS, all @Serialized strings.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Holder for logged-in gadget information.
 *
 */
public class GadgetDTO {
    @Serialized
    private String username;
    @Serialized
    private String gadgettype;
    @Serialized
    private String gadgetos;

    /**
     * No-argument constructor leaves all three fields null, for callers that fill them through
     * setters afterwards.
     */
    public GadgetDTO() {
    }

    /**
     * Sets all three fields at once in the order username, type, OS, which callers must match
     * since all three are Strings.
     */
    public GadgetDTO(String username, String gadgettype, String gadgetos) {
        this.username = username;
        this.gadgettype = gadgettype;
        this.gadgetos = gadgetos;
    }

    public String getGadgetos() {
        return gadgetos;
    }

    public String getGadgettype() {
        return gadgettype;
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

    public void setUsername(String username) {
        this.username = username;
    }
}
