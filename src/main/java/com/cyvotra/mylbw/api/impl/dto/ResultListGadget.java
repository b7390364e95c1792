/*
 * BaseResponse subclass carrying an array of GadgetNameAndMac entries, stored by reference and
 * null until it is set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultListGadget extends BaseResponse {
    @JsonField
    private GadgetNameAndMac[] gadgets;

    public GadgetNameAndMac[] getGadgets() {
        return gadgets;
    }

    public void setGadgets(GadgetNameAndMac[] gadgets) {
        this.gadgets = gadgets;
    }
}
