/*
 * BaseResponse subclass with one reader flag that defaults to false; the one-argument constructor
 * sets it directly.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ResultActivateWithReaderDTO extends BaseResponse {
    @JsonField
    private boolean reader = false;

    public ResultActivateWithReaderDTO() {
    }

    public ResultActivateWithReaderDTO(boolean reader) {
        this.reader = reader;
    }

    public boolean isReader() {
        return reader;
    }

    public void setReader(boolean reader) {
        this.reader = reader;
    }
}
