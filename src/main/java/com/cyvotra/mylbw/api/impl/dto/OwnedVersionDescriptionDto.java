/*
 * Plain holder for one owned version's descriptive data: authors, description, ISBN, full and
 * short title, a list of page ids and a version id. Each field is marked @JsonField and reached
 * only through its getter and setter, and no method checks its input.
 */
package com.cyvotra.mylbw.api.impl.dto;

import java.util.List;

import unnamed.JsonField;

public class OwnedVersionDescriptionDto {
    @JsonField
    private String authors;
    @JsonField
    private String description;
    @JsonField
    private String isbn;
    @JsonField
    private List<Long> listPageId;
    @JsonField
    private String title;
    @JsonField
    private String titleshort;
    /**
     * This is a boxed Long, so an unset version id reads back as null rather than zero.
     */
    @JsonField
    private Long versionId;


    public String getAuthors() {
        return authors;
    }

    public String getDescription() {
        return description;
    }

    public String getIsbn() {
        return isbn;
    }

    public List<Long> getListPageId() {
        return listPageId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleshort() {
        return titleshort;
    }

    public Long getVersionId() {
        return versionId;
    }


    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setListPageId(List<Long> listPageId) {
        this.listPageId = listPageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleshort(String titleshort) {
        this.titleshort = titleshort;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }
}
