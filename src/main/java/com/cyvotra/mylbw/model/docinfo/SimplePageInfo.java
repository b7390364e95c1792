package com.cyvotra.mylbw.model.docinfo;

/**
 * Box and label of a page, read from a page position's stored information.
 */
public class SimplePageInfo {
    /**
     * Both fields stay null when the stored JSON lacks them.
     */
    private Box box;
    private String label;

    public Box getBox() {
        return box;
    }

    public String getLabel() {
        return label;
    }
}
