/*
 * Every getter is final and returns a constant, so instances hold no state and any two give the
 * same answers. Each long getter returns 0L, and the three string getters return null.
 */
package unnamed;

/**
 * The settings of AppSettings.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class DefaultAppSettingsValues implements AppSettingsValues {
    /**
     * Every long setting reads as zero. A caller that divides by one of these values, or uses one
     * as a size or delay, gets the zero case.
     */
    @Override
    public final long getLongA() {
        return 0L;
    }

    @Override
    public final long getLongB() {
        return 0L;
    }

    @Override
    public final long getLongC() {
        return 0L;
    }

    @Override
    public final long getLongD() {
        return 0L;
    }

    @Override
    public final long getLongE() {
        return 0L;
    }

    @Override
    public final long getLongF() {
        return 0L;
    }

    @Override
    public final long getLongG() {
        return 0L;
    }

    @Override
    public final long getLongH() {
        return 0L;
    }

    @Override
    public final long getLongI() {
        return 0L;
    }

    @Override
    public final long getLongJ() {
        return 0L;
    }

    @Override
    public final long getLongK() {
        return 0L;
    }

    @Override
    public final long getLongL() {
        return 0L;
    }

    @Override
    public final long getLongM() {
        return 0L;
    }

    @Override
    public final long getLongN() {
        return 0L;
    }

    /**
     * The string settings give null, not a text, so a caller must check before using the value.
     */
    @Override
    public final String getStringA() {
        return null;
    }

    @Override
    public final long getLongO() {
        return 0L;
    }

    @Override
    public final long getLongP() {
        return 0L;
    }

    @Override
    public final long getLongQ() {
        return 0L;
    }

    /**
     * Returns null, like getStringA.
     */
    @Override
    public final String getStringB() {
        return null;
    }

    /**
     * Returns null, like getStringA and getStringB.
     */
    @Override
    public final String getStringC() {
        return null;
    }

    /**
     * The long getters after the strings also return 0L, down to getLongAd.
     */
    @Override
    public final long getLongR() {
        return 0L;
    }

    @Override
    public final long getLongS() {
        return 0L;
    }

    @Override
    public final long getLongT() {
        return 0L;
    }

    @Override
    public final long getLongU() {
        return 0L;
    }

    @Override
    public final long getLongV() {
        return 0L;
    }

    @Override
    public final long getLongW() {
        return 0L;
    }

    @Override
    public final long getLongX() {
        return 0L;
    }

    @Override
    public final long getLongY() {
        return 0L;
    }

    @Override
    public final long getLongZ() {
        return 0L;
    }

    @Override
    public final long getLongAa() {
        return 0L;
    }

    @Override
    public final long getLongAb() {
        return 0L;
    }

    @Override
    public final long getLongAc() {
        return 0L;
    }

    /**
     * Last setting of the set; it also reads as 0L.
     */
    @Override
    public final long getLongAd() {
        return 0L;
    }
}
