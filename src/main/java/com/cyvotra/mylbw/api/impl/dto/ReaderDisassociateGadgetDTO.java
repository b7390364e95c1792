/*
 * Pairs a reader's login data, as a ReaderLoginDTO, with a string held in ifvDis. It mirrors
 * PakDisassociateGadgetDTO but holds a reader instead of a PakLogin.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ReaderDisassociateGadgetDTO {
    @JsonField
    private String ifvDis;
    @JsonField
    private ReaderLoginDTO reader;

    public String getIfvDis() {
        return ifvDis;
    }

    public ReaderLoginDTO getReader() {
        return reader;
    }

    public void setIfvDis(String ifvDis) {
        this.ifvDis = ifvDis;
    }

    public void setReader(ReaderLoginDTO reader) {
        this.reader = reader;
    }
}
