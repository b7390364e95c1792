/*
 * Holds descriptive data for one document: id, title and short title, authors, description,
 * series, ISBN, sign, extension, format, archive flag and name, single-cover flag and an Integer
 * type, all @Serialized. Every field has a getter, but only archive, archiveName, format,
 * singleCover and title have setters; the rest have no setter in this class.
 */
package com.cyvotra.mylbw.api.impl.dto;

import com.cyvotra.mylbw.model.Document;

import unnamed.Serialized;

/**
 * Document Description DTO.
 *
 */
public class DocumentDescription {
    @Serialized
    private boolean archive;
    @Serialized
    private String archiveName;
    @Serialized
    private String authors;
    @Serialized
    private String description;
    @Serialized
    private String extension;
    /**
     * Typed with the nested Document.DocumentFormat type from the model package, so its allowed
     * values come from that type.
     */
    @Serialized
    private Document.DocumentFormat format;
    @Serialized
    private Long id; // document id
    @Serialized
    private String isbn;
    @Serialized
    private String series;
    @Serialized
    private String sign;
    @Serialized
    private boolean singleCover;
    @Serialized
    private String title;
    @Serialized
    private String titleshort;
    /**
     * Boxed Integer, so a missing type reads as null rather than 0, unlike the boolean fields,
     * which default to false.
     */
    @Serialized
    private Integer typeDoc;

    public String getArchiveName() {
        return archiveName;
    }

    public String getAuthors() {
        return authors;
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    public Document.DocumentFormat getFormat() {
        return format;
    }

    public Long getId() {
        return id;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getSeries() {
        return series;
    }

    public String getSign() {
        return sign;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleshort() {
        return titleshort;
    }

    public Integer getTypeDoc() {
        return typeDoc;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isSingleCover() {
        return singleCover;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public void setFormat(Document.DocumentFormat format) {
        this.format = format;
    }

    public void setSingleCover(boolean singleCover) {
        this.singleCover = singleCover;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
