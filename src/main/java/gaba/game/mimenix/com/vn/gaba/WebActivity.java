/*
 * Shows a web page in a full-screen WebView with JavaScript on, taking the URL from the "link
 * html5" intent extra. Links clicked inside the page load in the same view, and a loading view is
 * shown while page progress is below 70 percent.
 */
package gaba.game.mimenix.com.vn.gaba;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {

    private WebView webView;
    private View loadingView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_gaba_activity_webview);
        webView = (WebView) findViewById(R.id.zen_webview_stream);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 50 shows the loading view and progress 70 or more hides it, so
                // it stays up for the first part of each load.
                if (newProgress < 70) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, url stays null and that is what gets loaded.
            url = bundle.getString("link html5");
        }
        webView.loadUrl(url);
    }

    private void showLoading() {
        // The loading view is looked up once, on the first show. hideLoading does nothing until
        // then, because the field is still null.
        if (loadingView == null) {
            loadingView = findViewById(R.id.zen_stream_loading);
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
