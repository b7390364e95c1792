package com.cyvotra.mylbw.model.docinfo;

/**
 * A word of a page's text layer with the boxes it covers (more than one when it is hyphenated
 * across lines).
 */
public class Word {
    private String word;
    private Box[] boxes;

    public String getWord() {
        return word;
    }

    /** Never null. */
    public Box[] getBoxes() {
        // A fresh empty array on each call when boxes is absent.
        return boxes != null ? boxes : new Box[0];
    }
}
