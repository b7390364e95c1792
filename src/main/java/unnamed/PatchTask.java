package unnamed;

import android.util.Log;

abstract class PatchTask implements PatchSet.Patch {

    // tag for logging
    protected abstract String getLogTag();

    // checks whether patch already has been applied (has been executed before)
    protected abstract boolean isApplied();

    // use this method to apply patch
    protected abstract boolean applyPatch();

    @Override
    public void apply(ApiContext app) throws PatchException {
        try {
            getLogTag();
            if (!isApplied()) {
                getLogTag();
                applyPatch();
                getLogTag();
            }
        } catch (Exception e) {
            Log.e(getLogTag(), "Fail to apply patch.", e);
            throw new PatchException("Fail to apply patch: " + getClass().getSimpleName(), e);
        }
    }
}
