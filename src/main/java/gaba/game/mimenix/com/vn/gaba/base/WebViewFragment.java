/*
 * Shows a web page inside the app, using a URL read from a Bundle, with JavaScript enabled. Every
 * link loads in the same WebView, and a cancellable progress dialog shows while the page loads.
 * initViews must find the WebView before setupWebView runs, since setupWebView uses it.
 */
package gaba.game.mimenix.com.vn.gaba.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gaba.game.mimenix.com.vn.gaba.R;

public class WebViewFragment extends NetworkBaseFragment {
    private WebView webView;
    private String url;

    @Override
    protected int getLayoutResId() {
        return R.layout.gaba_webview_url;
    }

    @Override
    public boolean handleBackPress(Bundle getData) {
        // Reads the URL from the given Bundle, loads it and returns true in every case. initViews
        // passes the fragment arguments here, so a null arguments Bundle throws.
        url = getData.getString("passing url to show introduce view game");
        setupWebView();
        return true;
    }

    @Override
    protected void initViews() {
        webView = (WebView) rootView.findViewById(R.id.gaba_web_view_url);
        webView.getSettings().setJavaScriptEnabled(true);
        handleBackPress(getArguments());
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress from 0 to 98 shows the dialog, and 99 or 100 hides it. Cancelling the
                // dialog dismisses it and goes back through the activity.
                if (newProgress <= 98) {
                    getBaseActivity().showProgress(getString(R.string.loading_please), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    getBaseActivity().hideProgress();
                }
            }
        });
    }
}
