/*
 * Names a custom category and lists its document ids, plus an ordering number.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.Serialized;

/**
 * Holder for custom category data.
 */
public class CustomCategoryDTO {
    @Serialized
    private Long[] docs;
    @Serialized
    private String name;
    private int orderliness;

    public Long[] getDocuments() {
        return docs;
    }

    public String getName() {
        return name;
    }

    public int getOrderliness() {
        return orderliness;
    }

    public void setDocuments(Long[] docs) {
        this.docs = docs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderliness(int orderliness) {
        this.orderliness = orderliness;
    }
}
