package com.cyvotra.mylbw.model.docinfo;

/**
 * An entry of a document's table of contents: caption, target page and its sub-entries.
 */
public class JsonTOCElement {
    private String caption;
    /**
     * Primitive, so an entry without a target reads as page 0.
     */
    private int pageDst;
    private JsonTOCElement[] inners;

    public String getCaption() {
        return caption;
    }

    public int getPageDst() {
        return pageDst;
    }

    /** Never null; an entry without sub-entries gives an empty array. */
    public JsonTOCElement[] getInners() {
        // A new empty array on each call, so recursion over inners ends at the leaves.
        return inners != null ? inners : new JsonTOCElement[0];
    }
}
