package com.cyvotra.mylbw.model.docinfo;

import java.util.Collections;
import java.util.List;

/**
 * The document data of a version, delivered enciphered with the download: pages, links, table
 * of contents, number of the first page and whether the author is known.
 */
public class ClientDocInfo {
    private List<ClientPageInfo> pagesInfo;
    private LinkInfo[] linkInfoList;
    private JsonTOCElement[] tocElements;
    /**
     * Boxed: null when the data carries no first page number.
     */
    private Integer firstPage;
    private boolean authorExists;

    /** Never null. */
    public List<ClientPageInfo> getPagesInfo() {
        return pagesInfo != null ? pagesInfo : Collections.emptyList();
    }

    /**
     * May return null, unlike getPagesInfo; callers must check.
     */
    public LinkInfo[] getLinkInfoList() {
        return linkInfoList;
    }

    /**
     * May return null as well.
     */
    public JsonTOCElement[] getTocElements() {
        return tocElements;
    }

    public Integer getFirstPage() {
        return firstPage;
    }

    public boolean isAuthorExists() {
        return authorExists;
    }
}
