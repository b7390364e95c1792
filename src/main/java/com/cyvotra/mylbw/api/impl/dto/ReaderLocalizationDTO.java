/*
 * Couples a ReaderLoginDTO with a localization string. The two-argument constructor sets both
 * fields directly, while the no-argument one leaves them null for the setters to fill.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.JsonField;

public class ReaderLocalizationDTO {
    @JsonField
    private ReaderLoginDTO reader;
    @JsonField
    private String localization;

    public ReaderLocalizationDTO() {
    }

    public ReaderLocalizationDTO(ReaderLoginDTO reader, String localization) {
        this.reader = reader;
        this.localization = localization;
    }

    public String getLocalization() {
        return localization;
    }

    public ReaderLoginDTO getReader() {
        return reader;
    }

    public void setLocalization(String localization) {
        this.localization = localization;
    }

    public void setReader(ReaderLoginDTO reader) {
        this.reader = reader;
    }
}
