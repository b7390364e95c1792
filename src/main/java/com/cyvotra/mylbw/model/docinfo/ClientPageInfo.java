package com.cyvotra.mylbw.model.docinfo;

/**
 * One page of the document data: its id, page box and label. Stored per page position as JSON
 * and read back as {@link SimplePageInfo}.
 */
public class ClientPageInfo {
    private long id;
    /**
     * box and label are what SimplePageInfo reads back; id is not part of that.
     */
    private Box box;
    private String label;

    public long getId() {
        return id;
    }

    public Box getBox() {
        return box;
    }

    public String getLabel() {
        return label;
    }
}
