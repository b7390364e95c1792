package de.welralia.lookup.ui.fragment.base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's full-screen fragments (reader pages and account tabs); the dialogs
 * have BaseDialogFragment.
 */
public class BaseFragment extends Fragment {
}
