/*
 * Holds the version_info row for one version: its first page, an author flag, the table of
 * contents and the link list. The two lists are stored as JSON strings under @Field-mapped
 * getters. getTocElements and getLinkInfoList turn those strings into arrays with JsonParser on
 * first use and keep the result.
 */
package com.cyvotra.mylbw.model;

import com.cyvotra.mylbw.model.docinfo.JsonTOCElement;
import com.cyvotra.mylbw.model.docinfo.LinkInfo;

import unnamed.Column;
import unnamed.JsonParser;

@Table(name = "version_info")
public class VersionInfo {
    public static final String VERSION_ID = "version_id";
    public static final String FIRST_PAGE = "first_page";
    /**
     * Upper case, unlike the other column names in this class.
     */
    public static final String TOC_ELEMENTS_JSON = "TOC_ELEMENTS_JSON";
    public static final String LINK_INFO_LIST_JSON = "link_info_list_json";
    public static final String AUTOR_EXISTS = "author_exists";

    @Column
    private long versionId;
    @Column
    private int firstPage;
    @Column
    private JsonTOCElement[] tocElements;
    @Column
    private LinkInfo[] linkInfoList;
    @Column
    private boolean authorExists;

    // JSON stored in the table; the arrays above are parsed from it lazily
    private String tocElementsJson;
    private String linkInfoListJson;


    /**
     * Marked primary, so there is at most one info row per versionId value.
     */
    @Field(name = VERSION_ID, primary = true)
    public long getVersionId() {
        return versionId;
    }
    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    @Field(name = FIRST_PAGE)
    public int getFirstPage() {
        return firstPage;
    }
    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    /**
     * Parses the JSON only while the cached array is null. Once it has been parsed or set through
     * setLinkInfoList, later setLinkInfoListJson calls do not change what this returns.
     */
    public LinkInfo[] getLinkInfoList() {
        if (linkInfoList == null) {
            linkInfoList = JsonParser.fromJson(getLinkInfoListJson(), LinkInfo[].class);
        }
        return linkInfoList;
    }
    @Field(name = LINK_INFO_LIST_JSON)
    public String getLinkInfoListJson() {
        return linkInfoListJson;
    }
    /**
     * Sets only the cached array; linkInfoListJson, the mapped column, stays as it was.
     */
    public void setLinkInfoList(LinkInfo[] linkInfoList) {
        this.linkInfoList = linkInfoList;
    }
    public void setLinkInfoListJson(String linkInfoListJson) {
        this.linkInfoListJson = linkInfoListJson;
    }

    /**
     * Uses the same lazy scheme as getLinkInfoList: tocElementsJson is parsed once, and the array
     * is then served from the cache.
     */
    public JsonTOCElement[] getTocElements() {
        if (tocElements == null) {
            tocElements = JsonParser.fromJson(getTocElementsJson(), JsonTOCElement[].class);
        }
        return tocElements;
    }
    @Field(name = TOC_ELEMENTS_JSON)
    public String getTocElementsJson() {
        return tocElementsJson;
    }
    /**
     * As with setLinkInfoList, the JSON string is not rewritten here, so the mapped column keeps
     * its earlier value.
     */
    public void setTocElements(JsonTOCElement[] tocElements) {
        this.tocElements = tocElements;
    }
    public void setTocElementsJson(String tocElementsJson) {
        this.tocElementsJson = tocElementsJson;
    }

    @Field(name = AUTOR_EXISTS)
    public boolean isAuthorExists() {
        return authorExists;
    }
    public void setAuthorExists(boolean authorExists) {
        this.authorExists = authorExists;
    }
}
