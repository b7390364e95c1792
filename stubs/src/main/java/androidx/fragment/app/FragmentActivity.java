// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment): an android.app.Activity that
// hosts fragments. Its lifecycle moves its fragments along (created in onCreate, views and
// onActivityCreated in the first onStart, then started, resumed after onResume, paused, stopped and
// destroyed), it creates the fragments of <fragment> tags in its layouts, saves and restores them,
// keeps ViewModels across configuration changes, sends a fragment's activity results back to it and
// pops the fragment back stack on Back. It is the LifecycleOwner, SavedStateRegistryOwner and
// ViewModelStoreOwner of the screen.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends Activity
        implements LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner {

    private static final String FRAGMENTS_TAG = "android:support:fragments";
    private static final String REQUEST_WHO_TAG = "android:support:request_fragment_who";
    private static final String REQUEST_INDICES_TAG = "android:support:request_indicies";
    private static final String NEXT_REQUEST_TAG = "android:support:next_request_index";
    private static final int MAX_REQUESTS = 0xffff - 1;

    private final FragmentManagerImpl fragments = new FragmentManagerImpl(this);
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    private ViewModelStore viewModelStore;
    private Map<String, ViewModelStore> retainedFragmentStores = new HashMap<>();
    private boolean createdFragmentViews;

    /** Fragments waiting for an activity result, by request index. */
    private final SparseArray<String> pendingResults = new SparseArray<>();
    private int nextRequestIndex;

    public FragmentActivity() {
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // Unlike AndroidX, which throws before the activity is attached to its application and
        // otherwise first takes the retained store from getLastNonConfigurationInstance, this stub
        // just makes a new store here. If that happens before onCreate, the store can be replaced
        // there by the retained one.
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    /** The store a fragment had before a configuration change, or a new one. */
    ViewModelStore takeRetainedStore(String who) {
        ViewModelStore store = retainedFragmentStores.remove(who);
        return store != null ? store : new ViewModelStore();
    }

    // ---- lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object retained = getLastNonConfigurationInstance();
        if (retained instanceof Retained) {
            viewModelStore = ((Retained) retained).activityStore;
            retainedFragmentStores = ((Retained) retained).fragmentStores;
        }
        super.onCreate(savedInstanceState);
        savedStateRegistry.performRestore(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle saved = savedInstanceState.getBundle(FRAGMENTS_TAG);
            if (saved != null) {
                fragments.restoreAllState(saved);
            }
            restoreRequestIndices(savedInstanceState);
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        fragments.dispatchState(Fragment.STATE_CREATED);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return fragments.onCreateView(parent, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!createdFragmentViews) {
            createdFragmentViews = true;
            fragments.dispatchState(Fragment.STATE_ACTIVITY_CREATED);
        }
        fragments.dispatchState(Fragment.STATE_STARTED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatchState(Fragment.STATE_RESUMED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        fragments.dispatchState(Fragment.STATE_STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        fragments.dispatchState(Fragment.STATE_ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        fragments.dispatchState(Fragment.STATE_INITIALIZING);
        if (viewModelStore != null && !isChangingConfigurations()) {
            viewModelStore.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle saved = fragments.saveAllState();
        if (saved != null) {
            outState.putBundle(FRAGMENTS_TAG, saved);
        }
        savedStateRegistry.performSave(outState);
        if (pendingResults.size() > 0) {
            int[] indices = new int[pendingResults.size()];
            String[] whos = new String[pendingResults.size()];
            for (int i = 0; i < pendingResults.size(); i++) {
                indices[i] = pendingResults.keyAt(i);
                whos[i] = pendingResults.valueAt(i);
            }
            outState.putIntArray(REQUEST_INDICES_TAG, indices);
            outState.putStringArray(REQUEST_WHO_TAG, whos);
            outState.putInt(NEXT_REQUEST_TAG, nextRequestIndex);
        }
    }

    private void restoreRequestIndices(Bundle savedInstanceState) {
        int[] indices = savedInstanceState.getIntArray(REQUEST_INDICES_TAG);
        String[] whos = savedInstanceState.getStringArray(REQUEST_WHO_TAG);
        if (indices != null && whos != null && indices.length == whos.length) {
            nextRequestIndex = savedInstanceState.getInt(NEXT_REQUEST_TAG, 0);
            for (int i = 0; i < indices.length; i++) {
                pendingResults.put(indices[i], whos[i]);
            }
        }
    }

    /** Keeps the ViewModels of the activity and its fragments for the next instance. */
    @Override
    public Object onRetainNonConfigurationInstance() {
        Retained retained = new Retained();
        retained.activityStore = viewModelStore;
        fragments.collectViewModelStores(retained.fragmentStores);
        if (retained.activityStore == null && retained.fragmentStores.isEmpty()) {
            return null;
        }
        return retained;
    }

    @Override
    public void onBackPressed() {
        if (fragments.popBackStackNow()) {
            return;
        }
        super.onBackPressed();
    }

    // ---- activity results for fragments ----

    /** Starts an activity for a fragment; the result goes to that fragment's onActivityResult. */
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        // AndroidX throws IllegalStateException when MAX_REQUESTS results are already pending.
        // This stub has no such check, so once every index from 0 to MAX_REQUESTS - 1 is taken
        // this loop never ends.
        while (pendingResults.indexOfKey(nextRequestIndex) >= 0) {
            nextRequestIndex = (nextRequestIndex + 1) % MAX_REQUESTS;
        }
        int index = nextRequestIndex;
        pendingResults.put(index, fragment.who);
        nextRequestIndex = (nextRequestIndex + 1) % MAX_REQUESTS;
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            String who = pendingResults.get(index);
            pendingResults.remove(index);
            // AndroidX logs a warning when the index or the fragment is unknown. This stub drops
            // the result without a trace, though the index is still freed.
            if (who != null) {
                Fragment target = fragments.findFragmentByWho(who);
                if (target != null) {
                    target.onActivityResult(requestCode & 0xffff, resultCode, data);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final class Retained {
        ViewModelStore activityStore;
        final Map<String, ViewModelStore> fragmentStores = new HashMap<>();
    }
}
