/*
 * BaseResponse subclass holding an array of GroupDto, kept by reference and null until it is set.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultGroups extends BaseResponse {
    @JsonField
    private GroupDto[] groups;

    public GroupDto[] getGroups() {
        return groups;
    }

    public void setGroups(GroupDto[] groups) {
        this.groups = groups;
    }
}
