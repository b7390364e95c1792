package com.cyvotra.mylbw.model.docinfo;

/**
 * A rectangle in PDF page space: lower left (llx, lly) and upper right (urx, ury) corner.
 */
public class Box {
    private float llx;
    private float lly;
    private float urx;
    private float ury;

    public Box() {
    }

    public Box(float llx, float lly, float urx, float ury) {
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
    }

    public float getLlx() {
        return llx;
    }

    public float getLly() {
        return lly;
    }

    public float getUrx() {
        return urx;
    }

    public float getUry() {
        return ury;
    }

    /**
     * Corners are not checked; swapped corners give a negative width. E.g. llx 10, urx 110 gives
     * 100.
     */
    public float getWidth() {
        return urx - llx;
    }

    public float getHeight() {
        return ury - lly;
    }
}
