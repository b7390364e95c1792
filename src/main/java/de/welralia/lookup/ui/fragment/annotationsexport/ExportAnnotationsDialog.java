/*
 * Shows a dialog where the user enters an email address to export the annotations of one version,
 * identified by the long given to show. The dialog builds an ExportViewModel through
 * ExportViewModelFactory from the SDK storage, the version id in its arguments and the account's
 * localization. It forwards button clicks to submitEmail and renders each ExportState the model
 * publishes. INPUT and PROGRESS only toggle the progress view. SUCCESS and server errors show a
 * separate dialog and close this one, while an invalid email shows a message and resets the model
 * to INPUT so the user can try again.
 */
package de.welralia.lookup.ui.fragment.annotationsexport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.cyvotra.mylbw.api.impl.dto.Localization;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.Objects;

import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.ReaderService;

/**
 * Fragment to export annotations.
 */
public class ExportAnnotationsDialog extends DialogFragment {

    public static final String TAG = ExportAnnotationsDialog.class.getSimpleName();
    // Arguments
    private static final String ARG_VERSION_ID = "ARG_VERSION_ID";

    private EditText emailInput;
    private View progressView;

    private ExportViewModel viewModel;

    /**
     * Kept private so callers go through show; the version id travels in the arguments bundle,
     * which the framework restores when it recreates the fragment.
     */
    private static ExportAnnotationsDialog newInstance(long versionId) {
        Bundle args = new Bundle();
        args.putLong(ARG_VERSION_ID, versionId);
        ExportAnnotationsDialog fragment = new ExportAnnotationsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(long versionId, androidx.fragment.app.FragmentManager fragmentManager) {
        newInstance(versionId).show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_App_DialogFragment);
        ReaderService api = App.getSdkStorage();
        // Arguments are set by newInstance; requireNonNull makes a fragment created any other way
        // fail here.
        long versionId = Objects.requireNonNull(getArguments()).getLong(ARG_VERSION_ID);
        Localization localization = App.getAccountManager().getLocalization();
        // The provider is scoped to this fragment, so the same model instance survives
        // configuration changes and the factory is used only the first time; a running request and
        // its current state carry over.
        viewModel = ViewModelProviders.of(this, new ExportViewModelFactory(api, versionId, localization)).get(ExportViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_export_annotation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailInput = view.findViewById(R.id.email_et);
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.export_annotations_button).setOnClickListener(v -> {
            // Trimming happens before validation, so leading or trailing spaces do not fail the
            // email pattern.
            String email = emailInput.getText().toString().trim();
            viewModel.submitEmail(email);
        });
        progressView = view.findViewById(R.id.progress_content);

        // Observing with the view lifecycle owner delivers the current state whenever the view
        // starts, so after recreation the dialog re-renders the step it was in.
        viewModel.getState().observe(getViewLifecycleOwner(), exportState -> {
            switch (exportState.step) {
                case INPUT: {
                    setProgressVisible(false);
                    break;
                }
                case PROGRESS: {
                    setProgressVisible(true);
                    break;
                }
                case SUCCESS: {
                    // showErrorDialog only shows a title and message with a close button, so it
                    // serves the success message too.
                    showErrorDialog(R.string.export_annotations_success_title, R.string.export_annotations_success_message);
                    dismiss();
                    break;
                }
                case ERROR: {
                    setProgressVisible(false);
                    if (exportState.isInvalidEmail()) {
                        showErrorDialog(R.string.export_annotations_invalid_email_title, R.string.export_annotations_invalid_email_message);
                        // Resetting to INPUT keeps the invalid-email message from being shown
                        // again when the observer re-delivers the current state.
                        viewModel.clearError();
                    } else {
                        // For server errors the text is the exception message carried in the
                        // state.
                        DialogBuilder builder = DialogHelper.createDialog(requireContext(), exportState.message, -1);
                        builder.setNegativeButton(R.string.button_close, R.drawable.ic_material_dialog_button_close, null);
                        builder.getDialog().show();
                        dismiss();
                    }
                    break;
                }
            }
        });
        // The field is prefilled only on first creation; after recreation the EditText keeps the
        // text it already had.
        if (savedInstanceState == null) {
            emailInput.setText(viewModel.getSavedEmail());
        }
    }

    private void showErrorDialog(int titleRes, int messageRes) {
        DialogBuilder builder = new DialogBuilder(requireActivity());
        builder.setTitleRes(titleRes);
        builder.setMessageRes(messageRes);
        builder.setNegativeButton(R.string.button_close, R.drawable.ic_material_dialog_button_close, null);
        builder.getDialog().show();
    }

    private void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
