/*
 * Request input naming a trial document by a primitive long id, so an unset id reads as 0,
 * together with an InstallationDTO.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/** Input parameters for requesting trial document information. */
public class GetTrialDocumentInfoDTO {
    @Serialized
    private long documentId;
    /**
     * Null until setInstallation is called.
     */
    @Serialized
    private InstallationDTO installation;

    public long getDocumentId() {
        return documentId;
    }

    public InstallationDTO getInstallation() {
        return installation;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public void setInstallation(InstallationDTO installation) {
        this.installation = installation;
    }
}
