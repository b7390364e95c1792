/*
 * Shows a no-title dialog whose three buttons each pass the user's choice to a Rater from
 * RaterFactory and then close the dialog. OK calls rate(), never calls decline() and no calls
 * postpone(). Cancelling the dialog, for example with the back button, also calls decline().
 */
package de.welralia.lookup.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import unnamed.Rater;
import unnamed.RaterFactory;

/**
 * Dialog fragment that asks user to rate app and make an actions
 *
 */
public class RateUsFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = RateUsFragment.class.getSimpleName();

    private Rater rater;

    /**
     * Shown under TAG, so the manager can find it again by that tag.
     */
    public static void show(FragmentManager manager) {
        RateUsFragment dialog = new RateUsFragment();
        dialog.show(manager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rate_us, container, false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.okButton).setOnClickListener(this);
        view.findViewById(R.id.neverButton).setOnClickListener(this);
        view.findViewById(R.id.noButton).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_NoDecor_Dialog_FixedWidth);
        // The rater is created here, before any click or cancel can use it.
        rater = RaterFactory.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        rater.decline();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                rater.rate(requireContext());
                break;
            case R.id.neverButton:
                rater.decline();
                break;
            case R.id.noButton:
                rater.postpone();
                break;
            default:
        }

        // Runs after every click, including ids not matched above. dismiss() does not go through
        // onCancel(), so a click records only its own choice.
        dismiss();
    }


}
