/*
 * BaseResponse subtype that carries one ReaderLoginDisplayNameDTO under the @ApiField reader,
 * which is null until setReader is called.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ResultPartnerReaderRegistration extends BaseResponse {
    @ApiField
    private ReaderLoginDisplayNameDTO reader;

    public ReaderLoginDisplayNameDTO getReader() {
        return reader;
    }

    public void setReader(ReaderLoginDisplayNameDTO reader) {
        this.reader = reader;
    }
}
