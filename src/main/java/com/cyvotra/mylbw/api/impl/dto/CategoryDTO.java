package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

/**
 * A category of the server's catalogue; orderliness gives its place in the list.
 */
public class CategoryDTO {
    /**
     * Fields are only filled from the API response; the class has no setters or constructor.
     */
    @ApiField
    private long id;
    @ApiField
    private String name;
    @ApiField
    private int orderliness;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderliness() {
        return orderliness;
    }
}
