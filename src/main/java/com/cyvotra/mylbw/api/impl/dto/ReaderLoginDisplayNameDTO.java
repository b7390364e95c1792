/*
 * Same shape as ReaderLoginDTO plus a displayName: a final class whose equality covers login,
 * password, socnet and displayName. Its socnet falls back to SocialNet.NONE's name when null is
 * given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.HashUtil;
import unnamed.JsonField;

public final class ReaderLoginDisplayNameDTO {
    @JsonField
    private String displayName;
    @JsonField
    private String login;
    @JsonField
    private String password;
    @JsonField
    private String socnet = SocialNet.NONE.name();

    public ReaderLoginDisplayNameDTO() {
        // no-arg constructor
    }

    /**
     * Uses the setters, so a null socnet argument becomes the NONE name; displayName is stored as
     * given.
     */
    public ReaderLoginDisplayNameDTO(String login, String password, String socnet, String displayName) {
        setLogin(login);
        setPassword(password);
        setSocnet(socnet);
        setDisplayName(displayName);
    }

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o instanceof ReaderLoginDisplayNameDTO) {
            // Two objects that differ only in displayName are unequal, yet they still hash alike,
            // since hashCode reads login alone.
            ReaderLoginDisplayNameDTO readerLoginDTO = (ReaderLoginDisplayNameDTO) o;
            res = HashUtil.equalsNullSafe(login, readerLoginDTO.login)
                    && HashUtil.equalsNullSafe(password, readerLoginDTO.password)
                    && HashUtil.equalsNullSafe(socnet, readerLoginDTO.socnet)
                    && HashUtil.equalsNullSafe(displayName, readerLoginDTO.displayName);
        }
        return res;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getSocnet() {
        return socnet;
    }

    @Override
    public int hashCode() {
        // The hash is 161 plus login.hashCode(), or just 161 for a null login, which keeps it in
        // line with equals.
        int res = 161;

        res = res + (login != null ? login.hashCode() : 0);

        return res;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSocnet(String socnet) {
        // Null maps to the NONE name, so this setter never leaves socnet null.
        this.socnet = socnet == null ? SocialNet.NONE.name() : socnet;
    }

    @Override
    public String toString() {
        return HashUtil.toSafeString(this);
    }
}
