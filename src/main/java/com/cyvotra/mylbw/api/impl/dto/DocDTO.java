/*
 * Describes one document entry: its id, category ids, notification date, product flag, sort and
 * update numbers, and an array of VersDTO versions, all @Serialized and stored as given.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.Date;

import unnamed.Serialized;

/**
 * Base document hierarchy holder for DTO.
 *
 */
public class DocDTO {
    @Serialized
    private Long[] categories;
    /**
     * Boxed Long, so it is null when no id has been set, unlike the primitive fields sort and
     * update, which default to 0.
     */
    @Serialized
    private Long doc;
    @Serialized
    private Date notification;
    @Serialized
    private boolean product;
    @Serialized
    private int sort;
    @Serialized
    private int update;
    /**
     * Array of version DTOs kept by reference; null until setVersions is called.
     */
    @Serialized
    private VersDTO[] versions;

    public Long[] getCategories() {
        return categories;
    }

    public Long getDoc() {
        return doc;
    }

    public Date getNotification() {
        return notification;
    }

    public int getSort() {
        return sort;
    }

    public int getUpdate() {
        return update;
    }

    public VersDTO[] getVersions() {
        return versions;
    }

    public boolean isProduct() {
        return product;
    }

    public void setCategories(Long[] categories) {
        this.categories = categories;
    }

    public void setDoc(Long doc) {
        this.doc = doc;
    }

    public void setNotification(Date notification) {
        this.notification = notification;
    }

    public void setProduct(boolean product) {
        this.product = product;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setVersions(VersDTO[] versions) {
        this.versions = versions;
    }
}
