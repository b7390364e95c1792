/*
 * Shows the privacy page bundled as an app asset in a WebView, decoded as UTF-8 and laid out with
 * text autosizing.
 */
package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFragment;

public class AccountsPrivacyFragment extends BaseFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_accounts_privacy, container, false);
    WebView webView = view.findViewById(R.id.webView);
    WebSettings settings = webView.getSettings();
    settings.setDefaultTextEncodingName("UTF-8");
    // Wide viewport together with overview mode opens the page zoomed out to fit its full width on
    // screen.
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    webView.loadUrl("file:///android_asset/privacy.html");
    return view;
  }
}
