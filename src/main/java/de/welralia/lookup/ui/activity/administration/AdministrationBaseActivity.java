/*
 * Shared base for the administration screens. It resolves the version named by the launching
 * intent, loads that version's annotations, folders and bookmarks in a background task, and
 * decides which pages may be opened. Subclasses supply the fragments and receive the loaded data
 * through onDataLoaded. They finish with a page destination through finishWithDestination, and
 * callers unpack it with getResultDestination.
 */
package de.welralia.lookup.ui.activity.administration;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.cyvotra.mylbw.model.Group;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.fragment.AnnotationsFragment;

import java.util.List;

import unnamed.AnnotationItem2;
import unnamed.ResultKeyFactory;
import unnamed.VersionLoadTask;

@SuppressLint("Registered")
public abstract class AdministrationBaseActivity extends BaseActivity
        implements VersionPageAccess, VersionLoadTask.LoadListener {

    private static final String ARG_VERSION_ID = "ARG_VERSION_ID";

    private static final String RESULT_EXTRA_DESTINATION = "RESULT_EXTRA_DESTINATION";

    private Version version;

    private VersionLoadTask loadTask;

    /**
     * Cancels with interruption and drops the reference; it does nothing when no load is running
     * or the load has already finished.
     */
    private void cancelLoadTask() {
        AsyncTask task = loadTask;
        if (task != null) {
            task.cancel(true);
            loadTask = null;
        }
    }

    protected static long getVersionIdExtra(Intent intent) {
        // A missing id reads as 0.
        return intent.getLongExtra(ARG_VERSION_ID, 0);
    }

    protected static Intent putVersionId(long versionId, Intent intent) {
        return intent.putExtra(ARG_VERSION_ID, versionId);
    }

    public static ResultKeyFactory getResultDestination(Bundle resultData) {
        return resultData.getParcelable(RESULT_EXTRA_DESTINATION);
    }

    private void loadVersionData(long versionId, VersionLoadTask.LoadListener listener) {
        loadTask = new VersionLoadTask(versionId, listener);
        loadTask.execute();
    }

    public abstract AnnotationsFragment getAnnotationsFragment();

    protected void loadData() {
        loadVersionData(version.getVersionId(), this);
    }

    /**
     * Overrides must call super, which drops the finished task so that onDestroy does not cancel
     * it.
     */
    @Override
    public void onDataLoaded(List<AnnotationItem2> annotations, List<Group> folders, List<AnnotationItem2> bookmarks) {
        loadTask = null;
    }

    public abstract void showAnnotation(AnnotationItem2 annotation);

    protected void finishWithDestination(ResultKeyFactory destination) {
        Intent result = new Intent();
        result.putExtra(RESULT_EXTRA_DESTINATION, destination);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Owners may open any page below the page count: with 12 pages, page 11 is accessible and page
     * 12 is not. Trial readers get only the pages in the cached trial list, and everyone else gets
     * none.
     */
    @Override
    public boolean isPageAccessible(int pageNumber) {
        if (version.isOwner()) {
            return pageNumber < version.getPageCount();
        } else if (version.isTrialReading()) {
            return App.getSdkCache().getTrialPages(getVersion().getVersionId()).contains(pageNumber);
        } else {
            return false;
        }
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long versionId = getVersionIdExtra(getIntent());
        // The version must be resolved here, before subclasses call getVersion in their own
        // onCreate.
        version = App.getSdkCache().getVersion(versionId);
        App.getSdkCache().getDocument(version.getDocumentId());
        if (!version.isOwner() && version.isTrialReading()) {
            // the returned pages are not used here
            App.getSdkCache().getTrialPages(versionId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoadTask();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts after onCreate, so subclasses have bound their fragments before any
        // results arrive.
        loadData();
    }
}
