/*
 * Shows a web page whose address arrives in the "url payment" argument, the same key
 * RegisterFragment.createPaymentListener puts in its bundle. loadData turns on JavaScript and
 * keeps each link the page follows inside the same WebView. It shows the host activity's loading
 * progress at each navigation and hides it when a page finishes. The action bar's up arrow is
 * turned off on load and again on every resume.
 */
package vn.com.mimenix.clipvn.fragment;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;

public class PaymentWebFragment2 extends BaseFragment {

    private WebView webView;
    private String paymentUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.native_layout_webview;
    }

    @Override
    protected void loadData() {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        activity.showProgressWithCancel(getString(R.string.loading_please), null);
        // The web view is set up and loaded only when arguments are present.
        if (getArguments() != null) {
            paymentUrl = getArguments().getString("url payment");
            webView = (WebView) rootView.findViewById(R.id.wvContent);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());

            // keep every navigation inside the web view
            webView.setWebViewClient(new WebViewClient() {
                // Loading the new address here and returning true makes this WebView handle the
                // navigation itself instead of passing it to another app. The progress shown here
                // is cleared again by onPageFinished.
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    activity.showProgressWithCancel(getString(R.string.loading_please), null);
                    Log.e("url receiver", url);
                    view.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    activity.hideProgress();
                }
            });

            webView.loadUrl(paymentUrl);

        }


    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

}
