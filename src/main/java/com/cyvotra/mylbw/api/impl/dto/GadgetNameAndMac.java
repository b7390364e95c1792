/*
 * Describes one gadget: owner username, gadget type and OS, a platform type name, an ifv string
 * and a creation date, all @Serialized. The accessors store and return values unchanged, with no
 * checks.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Serialized;

/**
 * Holder for gadget identification data.
 *
 */
public class GadgetNameAndMac {
    /**
     * The same Date object passed to setCreationDate is stored, so later changes to it show here.
     */
    @Serialized
    private Date creationDate;
    @Serialized
    private String gadgetos;
    @Serialized
    private String gadgettype;
    @Serialized
    private String ifv;
    @Serialized
    private String typePlatformName;
    /**
     * Set only through setUsername; unlike GadgetDTO, this class has no constructor taking all
     * fields, so instances start with every field null.
     */
    @Serialized
    private String username;

    public Date getCreationDate() {
        return creationDate;
    }

    public String getGadgetos() {
        return gadgetos;
    }

    public String getGadgettype() {
        return gadgettype;
    }

    public String getIfv() {
        return ifv;
    }

    public String getTypePlatformName() {
        return typePlatformName;
    }

    public String getUsername() {
        return username;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setGadgetos(String gadgetos) {
        this.gadgetos = gadgetos;
    }

    public void setGadgettype(String gadgettype) {
        this.gadgettype = gadgettype;
    }

    public void setIfv(String ifv) {
        this.ifv = ifv;
    }

    public void setTypePlatformName(String typePlatformName) {
        this.typePlatformName = typePlatformName;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
