/*
 * Holder for the descriptive data of one version: titles, authors, descriptions, edition, ISBN,
 * language, page count, publisher, series and publication type, plus an id, a glyph version and
 * two flags, each field marked @ApiField. Setters store values as given. Only getGlyphVersion
 * changes what it returns, mapping a null glyphVersion to 0. toString builds one line of text from
 * every field except glyphVersion.
 */
package com.cyvotra.mylbw.api.impl.dto;

import unnamed.ApiField;

public class VersionInfo {

    /**
     * Every String field starts null and is returned exactly as stored.
     */
    @ApiField
    private String authors;

    @ApiField
    private String description1;

    @ApiField
    private String description2;

    @ApiField
    private String edition;

    @ApiField
    private String editionShort;

    /**
     * This is an Integer object, so it is null when never set; the getter hides that by returning
     * 0.
     */
    @ApiField
    private Integer glyphVersion;

    @ApiField
    private Long id;

    @ApiField
    private String isbn;

    @ApiField
    private String language;

    /**
     * numberOfPages and publicationTypeNumber are Long objects and may be null, and their getters
     * return null in that case, unlike getGlyphVersion.
     */
    @ApiField
    private Long numberOfPages;

    /**
     * printShop is a primitive flag and reads false until setPrintShop is called.
     */
    @ApiField
    private boolean printShop;

    @ApiField
    private String publicationTypeName;
    @ApiField
    private Long publicationTypeNumber;
    @ApiField
    private String publisherName;
    @ApiField
    private String series;

    @ApiField
    private String subtitle;
    @ApiField
    private String title;

    @ApiField
    private String titleshort;

    /**
     * The explicit false matches the default for a boolean field, so a new instance reports no
     * trial reading until this is set.
     */
    @ApiField
    private boolean trialReading=false;


    public String getAuthors() {
        return authors;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getEdition() {
        return edition;
    }

    public String getEditionShort() {
        return editionShort;
    }

    public Integer getGlyphVersion() {
        // The conditional has type int, so a stored Integer is unboxed and reboxed, and a null
        // field yields 0. A stored 5 gives 5, an unset field gives 0, and the result is never
        // null.
        return glyphVersion==null?0:glyphVersion;
    }

    public Long getId() {
        return id;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getLanguage() {
        return language;
    }

    public Long getNumberOfPages() {
        return numberOfPages;
    }

    public String getPublicationTypeName() {
        return publicationTypeName;
    }

    public Long getPublicationTypeNumber() {
        return publicationTypeNumber;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getSeries() {
        return series;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleshort() {
        return titleshort;
    }
    public boolean isPrintShop() {
        return printShop;
    }

    public boolean isTrialReading() {
        return trialReading;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setEditionShort(String editionShort) {
        this.editionShort = editionShort;
    }

    /**
     * Null is accepted here, but the getter then reports 0, so through the getter a caller cannot
     * tell null apart from an explicit 0.
     */
    public void setGlyphVersion(Integer glyphVersion) {
        this.glyphVersion = glyphVersion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNumberOfPages(Long numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public void setPrintShop(boolean printShop) {
        this.printShop = printShop;
    }

    public void setPublicationTypeName(String publicationTypeName) {
        this.publicationTypeName = publicationTypeName;
    }

    public void setPublicationTypeNumber(Long publicationTypeNumber) {
        this.publicationTypeNumber = publicationTypeNumber;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleshort(String titleshort) {
        this.titleshort = titleshort;
    }

    public void setTrialReading(boolean trialReading) {
        this.trialReading = trialReading;
    }

    /**
     * The text opens with the label DescriptionWithLink, quotes the String fields and printShop,
     * and leaves out glyphVersion; a null String prints as 'null', so an unset instance shows
     * title='null' and trialReading=false.
     */
    @Override
    public String toString() {
        return "DescriptionWithLink{" +
                "title='" + title + '\'' +
                ", titleshort='" + titleshort + '\'' +
                ", description1='" + description1 + '\'' +
                ", isbn='" + isbn + '\'' +
                ", authors='" + authors + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", description2='" + description2 + '\'' +
                ", publisherName='" + publisherName + '\'' +
                ", publicationTypeName='" + publicationTypeName + '\'' +
                ", publicationTypeNumber=" + publicationTypeNumber +
                ", series='" + series + '\'' +
                ", language='" + language + '\'' +
                ", trialReading=" + trialReading +
                ", numberOfPages=" + numberOfPages +
                ", edition='" + edition + '\'' +
                ", editionShort='" + editionShort + '\'' +
                ", printShop='" + printShop + '\'' +
                ", id=" + id +
                '}';
    }
}
