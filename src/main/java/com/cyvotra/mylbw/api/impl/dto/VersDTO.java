/*
 * Holder for a Long vers, an int update and two flags, owner and product, all marked @ApiField.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VersDTO {
    @ApiField
    private boolean owner;
    @ApiField
    private boolean product;
    @ApiField
    private Long vers;
    @ApiField
    private int update;

    /**
     * The no-argument constructor leaves vers null, update 0 and both flags false; the
     * two-argument constructor sets only vers and update, so owner and product stay false.
     */
    public VersDTO() {
    }
    public VersDTO(Long vers, int update) {
        this.vers = vers;
        this.update = update;
    }
    public int getUpdate() {
        return update;
    }

    public Long getVers() {
        return vers;
    }
    public boolean isOwner() {
        return owner;
    }
    public boolean isProduct() {
        return product;
    }
    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setProduct(boolean product) {
        this.product = product;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setVers(Long vers) {
        this.vers = vers;
    }
    /**
     * The text shows only vers and update, for example VersDTO{vers=7, update=3}; owner and
     * product are not printed.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VersDTO{");
        sb.append("vers=").append(vers);
        sb.append(", update=").append(update);
        sb.append('}');
        return sb.toString();
    }
}
