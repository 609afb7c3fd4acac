/*
 * Shows a payment page in a WebView and watches its navigations for an in-app result URL. loadData
 * does nothing without arguments. Otherwise it reads the method name, URL and amount, shows
 * progress until a page finishes, and loads the URL. A result URL shows its message. When the URL
 * also contains "status=0", it notifies the shared mainHandler with the ATM method and amount,
 * adds the converted amount to lastCode for ZENID accounts, and finishes the activity.
 */
package vn.com.mimenix.clipvn.fragment;

import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes.AccountType;
import vn.com.mimenix.clipvn.home.HomeTypes.PaymentMethod;

public class PaymentWebFragment extends BaseFragment {

  private WebView webView;
  private String paymentUrl;
  private String paymentMethodName;
  private String paymentAmount;


  @Override
  protected int getLayoutResId() {
    return R.layout.native_layout_webview;
  }


  @Override
  protected void loadData() {
    activity.backNavigationButton.setVisibility(View.VISIBLE);
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    if (getArguments() != null) {
      activity.showProgressWithCancel(getString(R.string.loading_please), null);
      paymentMethodName = getArguments().getString("ph\u01b0\u01a1ng th\u1ee9c thanh to\u00e1n qua webview");
      paymentUrl = getArguments().getString("url payment");
      // paymentAmount must be a whole-number string, because the success path parses it with both
      // Integer.parseInt and Double.parseDouble.
      paymentAmount = getArguments().getString("amount");

      webView = (WebView) rootView.findViewById(R.id.wvContent);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebChromeClient(new WebChromeClient());
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          super.onReceivedSslError(view, handler, error);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          // Runs after every page load, including pages that load later from inside the WebView.
          activity.hideProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
          // Always returns true. A non-result URL is loaded by hand into this same WebView, and a
          // result URL is never loaded at all.
          Log.e("url receiver", rawUrl);
          if (rawUrl.contains("inapp:///?action=result_addpackage")) {
            // the result message is the value of the third query parameter
            String[] urls = rawUrl.split("&");
            String resultRequest = urls[2];
            String[] message = resultRequest.split("=");
            Log.e("message", URLDecoder.decode(message[1]));
            activity.showToast(URLDecoder.decode(message[1]));
            activity.showToast(URLDecoder.decode(message[1]));
            // The success test is a plain substring match anywhere in the URL, not a parsed
            // parameter.
            if (rawUrl.contains("status=0")) {
              if (AppConfig.getInstance().mainHandler != null)
                AppConfig.getInstance().mainHandler.onItemBound(URLDecoder.decode(message[1]),PaymentMethod.ATM,Integer.parseInt(paymentAmount));

              if (AppConfig.getInstance().serviceType == AccountType.ZENID){
                // Example: lastCode "10", amount "50000" and rateRecharge 1000 give 10 + 50 =
                // 60.0, which is stored back as the string "60.0".
                double lastCode = Double.parseDouble(AppConfig.getInstance().lastCode) + Double.parseDouble(paymentAmount)/AppConfig.getInstance().rateRecharge;
                AppConfig.getInstance().lastCode = lastCode + "";
              }

              activity.finish();
            }
          } else view.loadUrl(rawUrl);
          return true;
        }
      });
      webView.loadUrl(paymentUrl);

    }
  }

  @Override
  protected String getScreenName() {
    return getString(R.string.pay_webview_title);
  }


}
