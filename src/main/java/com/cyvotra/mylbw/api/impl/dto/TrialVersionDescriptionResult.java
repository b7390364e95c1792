package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * Response pairing a trial version description with a token; either may be null.
 */
public class TrialVersionDescriptionResult extends BaseResponse{
    @ApiField
    private TrialVersionDescriptionDto description;

    @ApiField
    private String token;

    /**
     * @return the description
     */
    public TrialVersionDescriptionDto getDescription() {
        return description;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(TrialVersionDescriptionDto description) {
        this.description = description;
    }

    /**
     * @param token
     *            the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
}
