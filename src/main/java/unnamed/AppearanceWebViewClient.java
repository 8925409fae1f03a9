/*
 * WebViewClient of the Appearance section: the bundled page and its own files stay in the
 * WebView; a link to anything else opens outside the app.
 */
package unnamed;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AppearanceWebViewClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl().toString().startsWith("file:///android_asset/appearance/")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (Exception e) {
            // No app to open it: the tap does nothing.
        }
        return true;
    }
}
