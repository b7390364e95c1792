/*
 * Plain holder, not a BaseResponse subtype, for one shop document: its id, its category ids, the
 * latest version id and update values, a sort value and a trial-reading flag, each marked
 * @ApiField.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class ShopDocDTO {
    @ApiField
    private Long[] categories;
    @ApiField
    private long docId;
    @ApiField
    private long lastVersionId;
    @ApiField
    private int lastVersionUpdate;
    @ApiField
    private int sort;
    @ApiField
    private boolean trialReading;
    @ApiField
    private int update;

    public Long[] getCategories() {
        return categories;
    }

    public long getDocId() {
        return docId;
    }

    public long getLastVersionId() {
        return lastVersionId;
    }

    public int getLastVersionUpdate() {
        return lastVersionUpdate;
    }

    public int getSort() {
        return sort;
    }

    public int getUpdate() {
        return update;
    }

    public boolean isTrialReading() {
        return trialReading;
    }

    public void setCategories(Long[] categories) {
        this.categories = categories;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public void setLastVersionId(long lastVersionId) {
        this.lastVersionId = lastVersionId;
    }

    public void setLastVersionUpdate(int lastVersionUpdate) {
        this.lastVersionUpdate = lastVersionUpdate;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTrialReading(boolean trialReading) {
        this.trialReading = trialReading;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

}
