/*
 * Shows a payment page in a WebView and watches its navigation for a result address. The arguments
 * give the page URL. When the page goes to the inapp result address, the message from the URL is
 * shown. On status 0, the package amount from the data part is passed to the main handler and the
 * activity closes; otherwise the fragment is popped.
 */
package vn.com.mimenix.clipvn.fragment;

import android.net.http.SslError;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.mimenix.clipvn.AppConfig;
import vn.com.mimenix.clipvn.R;
import vn.com.mimenix.clipvn.base.BaseFragment;
import vn.com.mimenix.clipvn.home.HomeTypes;

public class PaymentWebviewFragment extends BaseFragment {

	private String paymentUrl;
	private String paymentMethod;
	private WebView webView;
	@Override
	protected int getLayoutResId() {
		return R.layout.native_layout_webview;
	}

	@Override
	protected void loadData() {
		activity.backNavigationButton.setVisibility(View.VISIBLE);
		final ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);

		if (getArguments() != null) {
			activity.showProgressWithCancel(getString(R.string.loading_please), null);
			paymentMethod = getArguments().getString("phương thức thanh toán qua webview");

			paymentUrl = getArguments().getString("url payment");
			webView = (WebView)rootView.findViewById(R.id.wvContent);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// the default implementation cancels the load
					super.onReceivedSslError(view,handler,error);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view,url);
					activity.hideProgress();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					Log.e("url receiver",url);
					// The URL is split on &, and the third part must be name=value. For example,
					// "...&status=0&message=Done&data={...}" gives "Done". Fewer than three parts,
					// or no = in the third part, throws ArrayIndexOutOfBoundsException.
					if (url.contains("inapp:///?action=result_addpackage"))
					{
						String[] array = url.split("&");
						String[] array2 = array[2].split("=");
						Log.e("message",array2[1]);
						activity.showToast(array2[1]);
						activity.showToast(URLDecoder.decode(array2[1]));
						if (url.contains("status=0"))
						{
							String data = "";
							// Without a fourth part, data stays empty and parsing it throws
							// JSONException. That exception is caught, so onItemBound is skipped,
							// but the activity still finishes.
							if (array.length>=4)
							{
								String[] array3 = array[3].split("=");
								data = array3[1];
								Log.e("databank",data);
							}

							try {
								JSONObject obj = new JSONObject(data);
								int amountPackage = obj.getInt("amountPackage");
								AppConfig.getInstance().mainHandler.onItemBound(URLDecoder.decode(array2[1]), HomeTypes.PaymentMethod.ATM, amountPackage);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							activity.finish();
						}
						else
						{
							activity.getSupportFragmentManager().popBackStack();
						}
					}
					else
					{
						// Any other URL loads in the same view. Returning true stops the WebView
						// from loading it a second time on its own.
						view.loadUrl(url);
					}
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
