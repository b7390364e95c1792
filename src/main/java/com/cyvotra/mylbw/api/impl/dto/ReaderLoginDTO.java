/*
 * Final class holding a reader's login, password and social-network name. Equality compares all
 * three fields, and socnet falls back to SocialNet.NONE's name whenever null is supplied.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.HashUtil;
import unnamed.JsonField;

public final class ReaderLoginDTO {
    @JsonField
    private String login;
    @JsonField
    private String password;
    @JsonField
    private String socnet = SocialNet.NONE.name();

    public ReaderLoginDTO() {
        // no-arg constructor
    }

    /**
     * Goes through the setters, so a null socnet argument is also replaced by the NONE name here.
     */
    public ReaderLoginDTO(String login, String password, String socnet) {
        setLogin(login);
        setPassword(password);
        setSocnet(socnet);
    }

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (o instanceof ReaderLoginDTO) {
            ReaderLoginDTO readerLoginDTO = (ReaderLoginDTO) o;
            res = HashUtil.equalsNullSafe(login, readerLoginDTO.login)
                    && HashUtil.equalsNullSafe(password, readerLoginDTO.password)
                    && HashUtil.equalsNullSafe(socnet, readerLoginDTO.socnet);
        }
        return res;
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
        // Only login feeds the hash, which stays consistent with equals because equal objects
        // share a login. A null login gives 161; otherwise the hash is 161 plus login.hashCode(),
        // with int overflow wrapping.
        int res = 161;

        res = res + (login != null ? login.hashCode() : 0);

        return res;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSocnet(String socnet) {
        this.socnet = socnet == null ? SocialNet.NONE.name() : socnet;
    }

    @Override
    public String toString() {
        return HashUtil.toSafeString(this);
    }
}
