/*
 * Brings stored data up to date by applying numbered patches in order, starting from the count
 * saved in a version file. Subclasses supply the file and the patch array. A missing or unreadable
 * file counts as 0, so every patch runs.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Patch executor
 */
public abstract class PatchRunner implements PatchSet {

    protected final ApiContext app;
    protected final Logger3 logger;

    public PatchRunner(ApiContext app) {
        this.app = app;
        this.logger = TagLogger.getLogger(getClass());
    }

    private void savePatchVersion(int version) {
        File versionFile = getVersionFile();
        try {
            // A write failure is only logged, so the next run may apply the same patches again.
            FileUtils.writeString(versionFile, "" + version, Charset.defaultCharset());
        } catch (Exception e) {
            logger.warn("Fail to write patch version to file.", e);
        }
    }

    private int readPatchVersion() {
        File versionFile = getVersionFile();
        try {
            String s = FileUtils.readString(versionFile, Charset.defaultCharset());
            return Integer.parseInt(s);
        } catch (Exception e) {
            logger.error("Can not read patch version from file", e);
            return 0;
        }
    }

    @Override
    public void apply() throws PatchException {
        int version = readPatchVersion();
        PatchSet.Patch[] patches = getPatches();
        try {
            // With a stored 2 and five patches, indexes 2, 3 and 4 run and 5 is saved; if patch 3
            // throws, the finally block saves 3, so the next run retries it.
            for (; version < patches.length; version++) {
                patches[version].apply(app);
            }
        } finally {
            savePatchVersion(version);
        }
    }

    abstract File getVersionFile();

    abstract PatchSet.Patch[] getPatches();
}
