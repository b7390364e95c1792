/*
 * Server response wrapping one PakListDocVersUpdateDTO on top of BaseResponse's severity and
 * message.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Class-holder for a document list update result.
 *
 */
public class DocListUpdateResult extends BaseResponse {

    public static final String RESULT_ARRAY = "pakListDocVersUpdate";

    @Serialized
    private PakListDocVersUpdateDTO pakListDocVersAllUpdateDTO;

    /**
     * The getter's name includes "All" and the setter's does not, yet both use the same field.
     */
    public PakListDocVersUpdateDTO getPakListDocVersAllUpdate() {
        return pakListDocVersAllUpdateDTO;
    }

    public void setPakListDocVersUpdate(PakListDocVersUpdateDTO pakListDocVersAllUpdateDTO) {
        this.pakListDocVersAllUpdateDTO = pakListDocVersAllUpdateDTO;
    }
}
