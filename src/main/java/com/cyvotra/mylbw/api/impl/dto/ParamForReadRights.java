/*
 * Carries the inputs for a read-rights request: several identifier strings, the reader's
 * credentials and login provider, a list of Pak models and a useReaderPaks switch. Only paks and
 * useReaderPaks have initial values, and every other field starts null. No setter validates its
 * input.
 */
package com.cyvotra.mylbw.api.impl.dto;

import com.cyvotra.mylbw.model.Pak;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonField;

public class ParamForReadRights {
    @JsonField
    private String bid;
    @JsonField
    private String format;
    @JsonField
    private String ifv;
    @JsonField
    private String mac;
    @JsonField
    private String readerLogin;
    @JsonField
    private String readerLoginProvider;
    @JsonField
    private String readerPassword;
    /**
     * The list starts as an empty ArrayList, so getPaks is non-null on a fresh object. setPaks
     * replaces the reference and accepts null, after which getPaks returns null.
     */
    @JsonField
    private List<Pak> paks = new ArrayList<Pak>();
    /**
     * Defaults to false. No method here ties this flag to the contents of paks.
     */
    @JsonField
    private boolean useReaderPaks = false;

    public String getBid() {
        return bid;
    }

    public String getFormat() {
        return format;
    }

    public String getIfv() {
        return ifv;
    }

    public String getMac() {
        return mac;
    }

    public List<Pak> getPaks() {
        return paks;
    }

    public String getReaderLogin() {
        return readerLogin;
    }

    public String getReaderLoginProvider() {
        return readerLoginProvider;
    }

    public String getReaderPassword() {
        return readerPassword;
    }

    public boolean isUseReaderPaks() {
        return useReaderPaks;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIfv(String ifv) {
        this.ifv = ifv;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPaks(List<Pak> paks) {
        this.paks = paks;
    }

    public void setReaderLogin(String readerLogin) {
        this.readerLogin = readerLogin;
    }

    public void setReaderLoginProvider(String readerLoginProvider) {
        this.readerLoginProvider = readerLoginProvider;
    }

    public void setReaderPassword(String readerPassword) {
        this.readerPassword = readerPassword;
    }

    public void setUseReaderPaks(boolean useReaderPaks) {
        this.useReaderPaks = useReaderPaks;
    }
}
