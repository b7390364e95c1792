/*
 * BaseResponse subtype carrying a list of PakStateDTO entries in its @ApiField pakLogins.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.ApiField;

public class ResultPakLoginList extends BaseResponse {
    @ApiField
    private List<PakStateDTO> pakLogins;

    /**
     * The no-argument constructor leaves pakLogins null; the second constructor stores the given
     * list reference directly, without copying.
     */
    public ResultPakLoginList(){}

    public ResultPakLoginList(List<PakStateDTO> pakLogins) {
        this.pakLogins = pakLogins;
    }

    public List<PakStateDTO> getPakLogins() {
        return pakLogins;
    }

    public void setPakLogins(List<PakStateDTO> pakLogins) {
        this.pakLogins = pakLogins;
    }
}
