package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * Base request for trial glyph data; both fields are boxed or object types and may be null.
 */
public class TrialGlyphRequestDTO {
    @ApiField
    private InstallationDTOv2 installation;
    @ApiField
    private Long versionId;

    /**
     * @return the installation
     */
    public InstallationDTOv2 getInstallation() {
        return installation;
    }

    /**
     * @return the versionId
     */
    public Long getVersionId() {
        return versionId;
    }

    /**
     * @param installation
     *            the installation to set
     */
    public void setInstallation(InstallationDTOv2 installation) {
        this.installation = installation;
    }

    /**
     * @param versionId
     *            the versionId to set
     */
    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

}
