/*
 * Shows a dialog for one document version: cover, title, publisher, page count and price, with
 * buttons to close it or buy. The fragment reads the version details once from PrintShopViewModel
 * and then observes its state LiveData for loading, price, a purchase URL or an error. A URL is
 * opened in an external viewer and an error is shown in a separate dialog; either one dismisses
 * this dialog.
 */
package de.welralia.lookup.ui.fragment.printshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.TextView;

import java.text.NumberFormat;

import unnamed.DialogBuilder;
import unnamed.DialogHelper;
import unnamed.HtmlText;
import unnamed.ImageLoader;
import unnamed.IntentUtils;
import unnamed.LocaleUtils;

public class PrintShopDialog extends DialogFragment implements View.OnClickListener {
    static final String ARG_VERSION_ID = "ARG_VERSION_ID";
    private PrintShopViewModel viewModel;
    private ForegroundColorSpan labelColorSpan;

    /**
     * The version id travels in the arguments bundle, so onCreate can read it again after the
     * fragment is re-created.
     */
    public static void show(long versionId, FragmentManager fm) {
        Bundle args = new Bundle();
        args.putLong(ARG_VERSION_ID, versionId);

        PrintShopDialog fragment = new PrintShopDialog();
        fragment.setArguments(args);
        fragment.show(fm, "PrintShopDialog");
    }

    /**
     * Hides the view when the value is null or empty. Otherwise it shows the label, a space and
     * the value, with only the label tinted. For example, a label "Pages:" with value "120" gives
     * "Pages: 120", and the span covers positions 0 to 6. labelColorSpan must already be set,
     * which onCreate does before any view exists.
     */
    private void setLabeledText(TextView view, int resourceId, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            String s = getString(resourceId);
            SpannableString ss = new SpannableString(s + " " + value);
            ss.setSpan(labelColorSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ss);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_print_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get views
        TextView headerView = view.findViewById(R.id.print_shop_header);
        ImageView coverView = view.findViewById(R.id.print_shop_cover);
        TextView titleView = view.findViewById(R.id.print_shop_title);
        TextView publisherView = view.findViewById(R.id.print_shop_publisher);
        TextView pageCountView = view.findViewById(R.id.print_shop_page_count);
        TextView priceView = view.findViewById(R.id.print_shop_price);
        view.findViewById(R.id.print_shop_close).setOnClickListener(this);
        View buyView = view.findViewById(R.id.print_shop_buy);
        buyView.setOnClickListener(this);
        View progressView = view.findViewById(R.id.print_shop_progress);

        // set the values
        PrintShopViewModel.VersionDetails details = viewModel.getDetails();
        // The cover is a local file path, so it is turned into a file URI for the loader.
        ImageLoader.load("file://" + details.coverPath, coverView);
        // The link movement method is needed for links in the HTML header text to react to taps.
        headerView.setMovementMethod(LinkMovementMethod.getInstance());
        headerView.setText(HtmlText.fromHtml(getString(R.string.print_shop_header), 0));
        setLabeledText(titleView, R.string.print_shop_title, details.title);
        setLabeledText(pageCountView, R.string.print_shop_page_count, details.pageCount);
        setLabeledText(publisherView, R.string.print_shop_publisher, details.publisher);

        // get states from the view model
        viewModel.getState().observe(getViewLifecycleOwner(), state -> {
            // INVISIBLE rather than GONE keeps the progress view's space, so the layout does not
            // shift when loading ends.
            progressView.setVisibility(state.loading ? View.VISIBLE : View.INVISIBLE);
            String priceText = null;
            if (state.price != null) {
                // The price is formatted in the app's locale with exactly two decimals. For
                // example, 12.5 with currency "EUR" under a German locale gives "EUR 12,50". With
                // no price the text stays null, which hides the price row.
                NumberFormat nf = NumberFormat.getNumberInstance(LocaleUtils.getLocale(getResources()));
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                priceText = state.price.currency + " " + nf.format(state.price.price);
            }
            setLabeledText(priceView, R.string.print_shop_price, priceText);
            // Disabling buy while loading prevents a purchase before a price is known, since
            // purchase reads the current price.
            buyView.setEnabled(!state.loading);

            if (state.errorMessage != null) {
                DialogBuilder dialog = DialogHelper.createDialog(requireContext(),
                        state.errorMessage, -1);
                dialog.setNegativeButton(R.string.btn_ok, R.drawable.ic_thumb_up, null);
                dialog.getDialog().show();
                // we have to close the dialog
                dismiss();
            }

            if (state.url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(state.url));
                // The intent is started only if some activity can handle it, but the dialog is
                // dismissed either way.
                if (IntentUtils.canHandle(requireContext(), intent)) {
                    startActivity(intent);
                }
                // we have to close the dialog
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_PrintShopDialog);

        long versionId = requireArguments().getLong(ARG_VERSION_ID);

        // Passing this fragment as the saved-state owner gives the view model a SavedStateHandle
        // tied to this fragment. That lets its state survive process death, and the same instance
        // is returned across configuration changes.
        viewModel = ViewModelProviders.of(this, new PrintShopViewModelFactory(versionId, this, null))
                .get(PrintShopViewModel.class);
        labelColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.gray_24));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.print_shop_close: {
                // close it
                dismiss();
                break;
            }
            case R.id.print_shop_buy: {
                viewModel.purchase();
                break;
            }
        }
    }
}
