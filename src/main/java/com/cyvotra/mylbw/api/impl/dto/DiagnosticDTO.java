/*
 * Carries a list of pak login strings for a diagnostic call; the setter keeps the given list
 * itself.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.Serialized;

/**
 * Field holder for DTO diagnostic service.
 *
 */
public class DiagnosticDTO {
    @Serialized
    private List<String> pakLogins;

    public List<String> getPakLogins() {
        return pakLogins;
    }

    public void setPakLogins(List<String> pakLogins) {
        this.pakLogins = pakLogins;
    }

}
