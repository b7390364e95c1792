/*
 * Response carrying group version info and a personal version number on top of BaseResponse's
 * severity and message.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Annotations version check response DTO object.
 */
public class AnnotationsVersionResponse extends BaseResponse {
    @Serialized
    private GroupInfoDto[] groups;
    /**
     * Primitive int, so it reads 0 if the response never sets it.
     */
    @Serialized
    private int personalVersion;

    public GroupInfoDto[] getGroups() {
        return groups;
    }

    public int getPersonalVersion() {
        return personalVersion;
    }

    public void setGroups(GroupInfoDto[] groups) {
        this.groups = groups;
    }

    public void setPersonalVersion(int personalVersion) {
        this.personalVersion = personalVersion;
    }

}
