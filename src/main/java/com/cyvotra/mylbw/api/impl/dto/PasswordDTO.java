/*
 * Holds a single new-password string behind a getter and setter, with no check on length or null.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class PasswordDTO {
    @JsonField
    private String newpassword;

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
