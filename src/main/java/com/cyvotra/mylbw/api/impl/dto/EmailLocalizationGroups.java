/*
 * Groups a user's email, localization string and array of group names, each @Serialized and stored
 * as given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Multi-holder for authorization-related data.
 *
 */
public class EmailLocalizationGroups {
    @Serialized
    private String email;
    /**
     * The setter keeps the caller's array, so later changes made to it show through getGroups.
     */
    @Serialized
    private String []groups;
    @Serialized
    private String localization;

    public String getEmail() {
        return email;
    }

    public String []getGroups() {
        return groups;
    }

    public String getLocalization() {
        return localization;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroups(String []groups) {
        this.groups = groups;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }
}
