// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment): a part of an activity's screen with
// its own lifecycle, driven by the FragmentManager it is added to. onAttach(Context) calls
// onAttach(Activity).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.UUID;

public class Fragment implements LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner {

    static final int STATE_INITIALIZING = 0;
    static final int STATE_CREATED = 1;
    static final int STATE_ACTIVITY_CREATED = 2;
    static final int STATE_STARTED = 3;
    static final int STATE_RESUMED = 4;

    private static final String VIEW_STATE_KEY = "android:view_state";
    private static final String CHILD_FRAGMENTS_KEY = "android:support:fragments";

    int state = STATE_INITIALIZING;
    String who = UUID.randomUUID().toString();
    Bundle arguments;
    /** State saved by an earlier instance, handed to the callbacks until the view is restored. */
    Bundle savedFragmentState;

    FragmentActivity host;
    FragmentManager fragmentManager;
    Fragment parentFragment;
    private final FragmentManagerImpl childManager = new FragmentManagerImpl(this);

    int fragmentId;
    int containerId;
    String tag;
    boolean added;
    boolean removing;
    boolean hidden;
    boolean fromLayout;
    boolean inLayout;

    View view;

    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final SavedStateRegistry savedStateRegistry = new SavedStateRegistry();
    private ViewLifecycleOwner viewLifecycleOwner;
    private ViewModelStore viewModelStore;

    public Fragment() {
    }

    // ---- arguments, host and resources ----

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final Bundle requireArguments() {
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public Context getContext() {
        return host;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        return childManager;
    }

    public final Fragment getParentFragment() {
        return parentFragment;
    }

    public View getView() {
        return view;
    }

    public final boolean isAdded() {
        return host != null && added;
    }

    public final boolean isVisible() {
        return isAdded() && !hidden && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    public final boolean isResumed() {
        return state >= STATE_RESUMED;
    }

    /** Told by a pager whether this fragment is its current page; a hint for subclasses only. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    // ---- starting activities ----

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    // ---- owners ----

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
        if (host == null) {
            throw new IllegalStateException("Can't access ViewModels from detached fragment");
        }
        if (viewModelStore == null) {
            viewModelStore = host.takeRetainedStore(who);
        }
        return viewModelStore;
    }

    ViewModelStore retainedViewModelStore() {
        return viewModelStore;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (viewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null "
                    + "i.e., before onCreateView() or after onDestroyView()");
        }
        return viewLifecycleOwner;
    }

    // ---- callbacks ----

    public void onAttach(Context context) {
        if (host != null) {
            onAttach((Activity) host);
        }
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- driven by the FragmentManager ----

    FragmentManager childManager() {
        return childManager;
    }

    void performAttach(FragmentActivity activity, FragmentManager manager, Fragment parent) {
        host = activity;
        fragmentManager = manager;
        parentFragment = parent;
        onAttach((Context) activity);
    }

    void performCreate(Bundle savedState) {
        state = STATE_CREATED;
        savedStateRegistry.performRestore(savedState);
        if (savedState != null && savedState.getBundle(CHILD_FRAGMENTS_KEY) != null) {
            childManager.restoreAllState(savedState.getBundle(CHILD_FRAGMENTS_KEY));
        }
        onCreate(savedState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        childManager.dispatchState(STATE_CREATED);
    }

    /** The inflater handed to onCreateView. */
    LayoutInflater performGetLayoutInflater(Bundle savedState) {
        // Unlike AndroidX, which hands out a clone of the host's inflater whose factory is this
        // fragment's child FragmentManager, this stub returns the activity's own inflater without
        // that factory. So <fragment> tags in a fragment's layout do not become child fragments of
        // it.
        return requireActivity().getLayoutInflater();
    }

    /** Called with the new view between onCreateView and onViewCreated. */
    void onViewMade(View newView) {
    }

    /**
     * Calls onCreateView and onViewCreated; with addToContainer the new view is put into the container
     * in between (a view from a layout's fragment tag is returned to the inflater instead).
     */
    void performCreateView(ViewGroup parentView, Bundle savedState, boolean addToContainer) {
        LayoutInflater inflater = performGetLayoutInflater(savedState);
        viewLifecycleOwner = new ViewLifecycleOwner();
        View created = onCreateView(inflater, parentView, savedState);
        if (created == null) {
            viewLifecycleOwner = null;
            return;
        }
        view = created;
        // The fragment saves its view's state itself, not the activity's window.
        view.setSaveFromParentEnabled(false);
        if (hidden) {
            view.setVisibility(View.GONE);
        }
        if (addToContainer && parentView != null) {
            parentView.addView(view);
        }
        onViewMade(view);
        onViewCreated(view, savedState);
        viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    void performActivityCreated(Bundle savedState) {
        state = STATE_ACTIVITY_CREATED;
        onActivityCreated(savedState);
        if (view != null && savedState != null) {
            SparseArray<Parcelable> viewState = savedState.getSparseParcelableArray(VIEW_STATE_KEY);
            if (viewState != null) {
                view.restoreHierarchyState(viewState);
            }
        }
        savedFragmentState = null;
        childManager.dispatchState(STATE_ACTIVITY_CREATED);
    }

    void performStart() {
        state = STATE_STARTED;
        onStart();
        afterStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        childManager.dispatchState(STATE_STARTED);
    }

    /** Called right after onStart(), before the lifecycle owners move to STATE_STARTED. */
    void afterStart() {
    }

    void performResume() {
        state = STATE_RESUMED;
        onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        childManager.dispatchState(STATE_RESUMED);
    }

    void performPause() {
        childManager.dispatchState(STATE_STARTED);
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        state = STATE_STARTED;
        onPause();
    }

    void performStop() {
        childManager.dispatchState(STATE_ACTIVITY_CREATED);
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        state = STATE_ACTIVITY_CREATED;
        onStop();
        afterStop();
    }

    /** Called right after onStop(). */
    void afterStop() {
    }

    void performDestroyView() {
        childManager.dispatchState(STATE_CREATED);
        if (viewLifecycleOwner != null) {
            viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        state = STATE_CREATED;
        onDestroyView();
        if (view != null && view.getParent() instanceof ViewGroup && (removing || !fromLayout)) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        viewLifecycleOwner = null;
        inLayout = false;
    }

    void performDestroy() {
        childManager.dispatchState(STATE_INITIALIZING);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        state = STATE_INITIALIZING;
        onDestroy();
        if (viewModelStore != null && (host == null || !host.isChangingConfigurations())) {
            viewModelStore.clear();
            viewModelStore = null;
        }
    }

    void performDetach() {
        onDetach();
        host = null;
        fragmentManager = null;
        parentFragment = null;
        // A fragment added again later starts a fresh lifecycle.
        lifecycle = new LifecycleRegistry(this);
    }

    /** The state of this fragment for a later instance of it. */
    Bundle performSaveInstanceState() {
        if (state < STATE_CREATED) {
            return savedFragmentState;
        }
        Bundle out = new Bundle();
        onSaveInstanceState(out);
        savedStateRegistry.performSave(out);
        Bundle children = childManager.saveAllState();
        if (children != null) {
            out.putBundle(CHILD_FRAGMENTS_KEY, children);
        }
        if (view != null) {
            SparseArray<Parcelable> viewState = new SparseArray<>();
            view.saveHierarchyState(viewState);
            if (viewState.size() > 0) {
                out.putSparseParcelableArray(VIEW_STATE_KEY, viewState);
            }
        }
        return out;
    }

    /** The lifecycle of the fragment's view, from onViewCreated to onDestroyView. */
    private final class ViewLifecycleOwner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
