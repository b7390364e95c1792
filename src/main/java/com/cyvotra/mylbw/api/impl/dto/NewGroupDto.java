package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

/**
 * An annotation group created on the device, sent with the annotation sync.
 */
public class NewGroupDto {
    @JsonField
    private String uuid;
    @JsonField
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
