package de.welralia.lookup.ui.fragment.base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's plain (non-dialog) fragments.
 */
public class BaseFragment extends Fragment {
}
