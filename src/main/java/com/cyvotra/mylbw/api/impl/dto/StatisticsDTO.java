/*
 * Plain holder with one @ApiField String, info, which is null until setInfo is called.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class StatisticsDTO {
    @ApiField
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
