/*
 * Gives static access to a set of long and String settings held by one shared AppSettings object.
 * That object is built when the class is initialized: a DefaultAppSettingsValues is wrapped by
 * Wrappers.wrapNullable, then by Wrappers.makeSerializable, and the result is stored as provider.
 * Each static getter calls get on the shared object, which asks provider for the values and
 * forwards to the accessor of the same name. Objects made with the public constructor get their
 * own provider, but the static getters never read them.
 */
package unnamed;

/**
 * Static facade over AppSettingsValues. Provider is used raw, so get returns Object and every
 * static getter casts the value.
 */
public final class AppSettings implements Provider {
    /**
     * Created during class initialization, so the first static getter call builds the provider
     * chain; this is the only object the static getters read.
     */
    private static AppSettings instance = new AppSettings();
    /**
     * Typed as Provider<AppSettingsValues>, which is why the cast in each static getter holds for
     * what get returns.
     */
    private final Provider<AppSettingsValues> provider;

    /**
     * Always starts from DefaultAppSettingsValues; there is no public way to supply other values.
     */
    public AppSettings() {
        this(Wrappers.wrapNullable(new DefaultAppSettingsValues()));
    }

    /**
     * The delegate arrives already wrapped by wrapNullable; makeSerializable wraps it once more,
     * and only that outer wrapper is kept.
     */
    private AppSettings(Provider<AppSettingsValues> delegate) {
        this.provider = Wrappers.makeSerializable(delegate);
    }

    /**
     * Each getter fetches the values through get on every call rather than holding them in a
     * static field, so it sees whatever provider returns at that moment.
     */
    public static long getLongA() {
        return ((AppSettingsValues) (instance.get())).getLongA();
    }

    public static long getLongB() {
        return ((AppSettingsValues) (instance.get())).getLongB();
    }

    public static long getLongC() {
        return ((AppSettingsValues) (instance.get())).getLongC();
    }

    public static long getLongD() {
        return ((AppSettingsValues) (instance.get())).getLongD();
    }

    public static long getLongE() {
        return ((AppSettingsValues) (instance.get())).getLongE();
    }

    public static long getLongF() {
        return ((AppSettingsValues) (instance.get())).getLongF();
    }

    public static long getLongG() {
        return ((AppSettingsValues) (instance.get())).getLongG();
    }

    public static long getLongH() {
        return ((AppSettingsValues) (instance.get())).getLongH();
    }

    public static long getLongI() {
        return ((AppSettingsValues) (instance.get())).getLongI();
    }

    public static long getLongJ() {
        return ((AppSettingsValues) (instance.get())).getLongJ();
    }

    public static long getLongK() {
        return ((AppSettingsValues) (instance.get())).getLongK();
    }

    public static long getLongL() {
        return ((AppSettingsValues) (instance.get())).getLongL();
    }

    public static long getLongM() {
        return ((AppSettingsValues) (instance.get())).getLongM();
    }

    public static long getLongN() {
        return ((AppSettingsValues) (instance.get())).getLongN();
    }

    public static String getStringA() {
        return ((AppSettingsValues) (instance.get())).getStringA();
    }

    public static long getLongO() {
        return ((AppSettingsValues) (instance.get())).getLongO();
    }

    public static long getLongP() {
        return ((AppSettingsValues) (instance.get())).getLongP();
    }

    public static long getLongQ() {
        return ((AppSettingsValues) (instance.get())).getLongQ();
    }

    public static String getStringB() {
        return ((AppSettingsValues) (instance.get())).getStringB();
    }

    public static String getStringC() {
        return ((AppSettingsValues) (instance.get())).getStringC();
    }

    public static long getLongR() {
        return ((AppSettingsValues) (instance.get())).getLongR();
    }

    public static long getLongS() {
        return ((AppSettingsValues) (instance.get())).getLongS();
    }

    public static long getLongT() {
        return ((AppSettingsValues) (instance.get())).getLongT();
    }

    public static long getLongU() {
        return ((AppSettingsValues) (instance.get())).getLongU();
    }

    public static long getLongV() {
        return ((AppSettingsValues) (instance.get())).getLongV();
    }

    public static long getLongW() {
        return ((AppSettingsValues) (instance.get())).getLongW();
    }

    public static long getLongX() {
        return ((AppSettingsValues) (instance.get())).getLongX();
    }

    public static long getLongY() {
        return ((AppSettingsValues) (instance.get())).getLongY();
    }

    public static long getLongZ() {
        return ((AppSettingsValues) (instance.get())).getLongZ();
    }

    public static long getLongAa() {
        return ((AppSettingsValues) (instance.get())).getLongAa();
    }

    public static long getLongAb() {
        return ((AppSettingsValues) (instance.get())).getLongAb();
    }

    public static long getLongAc() {
        return ((AppSettingsValues) (instance.get())).getLongAc();
    }

    public static long getLongAd() {
        return ((AppSettingsValues) (instance.get())).getLongAd();
    }

    /**
     * Satisfies the raw Provider interface, hence the Object return type; AppSettings keeps no
     * copy of the values itself.
     */
    @Override
    public final Object get() {
        return this.provider.get();
    }
}
