/*
 * WebViewClient of the Home section (SiteFragment): pages of the site stay in the WebView and get
 * the bundled hub script injected when they finish loading; links to any other host open outside
 * the app.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class HubWebViewClient extends WebViewClient {
    public final SiteFragment fragment;

    public HubWebViewClient(SiteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        fragment.loaded = true;
        fragment.injectAsset(view, "site/hub.js");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("www.hubsite.example".equals(uri.getHost())) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // No app to open it: the tap does nothing.
        }
        return true;
    }
}
