/*
 * Declares thirty long getters and three string getters, with no defaults, units, ranges or checks
 * of its own. Every value comes from the implementing class, and nothing here ties one getter to
 * another.
 */
package unnamed;

/**
 * The long and string settings that AppSettings serves.
 */
public interface AppSettingsValues {
    long getLongA();

    long getLongB();

    long getLongC();

    long getLongD();

    long getLongE();

    long getLongF();

    long getLongG();

    long getLongH();

    long getLongI();

    long getLongJ();

    long getLongK();

    long getLongL();

    long getLongM();

    long getLongN();

    String getStringA();

    long getLongO();

    long getLongP();

    long getLongQ();

    String getStringB();

    String getStringC();

    long getLongR();

    long getLongS();

    long getLongT();

    long getLongU();

    long getLongV();

    long getLongW();

    long getLongX();

    long getLongY();

    long getLongZ();

    long getLongAa();

    long getLongAb();

    long getLongAc();

    long getLongAd();
}
