package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

/**
 * The server's annotation version of one group.
 */
public class GroupInfoDto {
    @JsonField
    private String uuid;
    /**
     * Boxed, so a missing version stays null rather than 0.
     */
    @JsonField
    private Long version;

    public String getUuid() {
        return uuid;
    }

    public Long getVersion() {
        return version;
    }
}
