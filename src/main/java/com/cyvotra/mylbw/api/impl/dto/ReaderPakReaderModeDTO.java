/*
 * Final class pairing a ReaderLoginDTO with a pakReaderMode setting. The flag is a boxed Boolean,
 * so besides true and false it can be null, which is its value after the no-argument constructor.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public final class ReaderPakReaderModeDTO {
    @JsonField
    private ReaderLoginDTO reader;
    @JsonField
    private Boolean pakReaderMode;

    public ReaderPakReaderModeDTO() {
        // no-arg constructor
    }

    public ReaderPakReaderModeDTO(ReaderLoginDTO reader, Boolean pakReaderMode) {
        this.reader = reader;
        this.pakReaderMode = pakReaderMode;
    }


    public Boolean getPakReaderMode() {
        return pakReaderMode;
    }

    public ReaderLoginDTO getReader() {
        return reader;
    }

    public void setPakReaderMode(Boolean pakReaderMode) {
        this.pakReaderMode = pakReaderMode;
    }

    public void setReader(ReaderLoginDTO reader) {
        this.reader = reader;
    }
}
