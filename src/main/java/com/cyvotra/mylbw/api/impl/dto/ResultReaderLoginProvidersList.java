package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * Response carrying login providers. The getter and setter names differ from each other and from
 * the field.
 */
public class ResultReaderLoginProvidersList extends BaseResponse {

    @ApiField
    private ProviderDTO[] provider;

    /**
     * @return the providers
     */
    public ProviderDTO[] getProviders() {
        return provider;
    }

    /**
     * @param provider
     *            the providers to set
     */
    public void setGadgets(ProviderDTO[] provider) {
        this.provider = provider;
    }


}
