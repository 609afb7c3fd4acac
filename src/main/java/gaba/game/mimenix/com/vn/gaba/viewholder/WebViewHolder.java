/*
 * Renders the app's HTML body in a WebView with JavaScript enabled, after wrapping it in a page
 * whose style zeroes body and paragraph margins and leaves a 70px bottom margin.
 */
package gaba.game.mimenix.com.vn.gaba.viewholder;

import android.view.View;
import android.webkit.WebView;

import gaba.game.mimenix.com.vn.gaba.R;
import gaba.game.mimenix.com.vn.gaba.object.GabaShowDetailObject;
import vn.com.mimenix.projectbase.adapter.BaseViewHolder;

public class WebViewHolder extends BaseViewHolder<GabaShowDetailObject> {
    private WebView webView;

    @Override
    public void bind(GabaShowDetailObject object) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("", wrapHtml(object.appObject.html), "text/html", "UTF-8", "");
    }

    /**
     * For example, "<p>Hi</p>" becomes a full html document with the style head and that fragment
     * as the body.
     */
    private String wrapHtml(String html) {
        return "<html><head><style type=\"text/css\">body {margin: 0;" +
                "margin-bottom: 70px;" +
                "}" +
                "p {margin: 0;}" +
                "</style></head><body>" + html + "</body></html>";
    }


    public WebViewHolder(View view) {
        super(view);
        webView = (WebView) view.findViewById(R.id.gaba_web_base);
    }
}
