package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * A login provider for reader accounts as the server lists it.
 */
public class ProviderDTO {
    /**
     * All three fields stay null when the server leaves them out; there are no setters.
     */
    @ApiField
    private String id;
    @ApiField
    private String name;
    @ApiField
    private String hint;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }
}
