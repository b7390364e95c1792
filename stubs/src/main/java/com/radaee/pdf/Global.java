// Stand-in for com.radaee.pdf.Global (Radaee PDF, commercial native library): the static settings the viewer
// reads and the licence activation. Activation is never granted: no key is made or checked, a(...) always
// answers false and the library stays unactivated (documents still open and render plain).
package com.radaee.pdf;

import android.app.Activity;

public class Global
{
    /** Colour (ARGB) of the current search match. */
    public static int j = 0x800000FF;
    /** Colour (ARGB) of the other search matches on the page. */
    public static int k = 0x400000FF;
    /** Factor applied to fling distances by the page views. */
    public static float q = 1.0f;

    private Global()
    {
    }

    /**
     * Licence activation (licence type, company, e-mail, key). Never activates.
     * @return always false
     */
    public static boolean a(Activity act, int licenseType, String company, String mail, String serial)
    {
        return false;
    }

    public static float sqrtf(float v)
    {
        return (float) Math.sqrt(v);
    }
}
