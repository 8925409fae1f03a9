/*
 * Shows the bundled appearance page in a full-screen WebView and exposes a HubSettingsBridge to
 * its scripts as HubAppearance. reload refreshes the page while the view exists, and onDestroyView
 * tears the WebView down so later reloads do nothing.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AppearanceFragment extends BaseFragment implements FilterHost {

    /**
     * Each row pairs a hex colour string with a theme name.
     */
    public static final String[][] THEME_COLORS = {
            {"#3787ff", "ocean"},
            {"#30d158", "emerald"},
            {"#ffb84d", "amber"},
            {"#ff6a3d", "polyqon"},
            {"#8b5cf6", "violet"},
            {"#64d2ff", "cyan"}
    };
    public WebView webView;

    @Override
    public void reload() {
        // The WebView is null before onCreateView and after onDestroyView, and reload is skipped
        // then.
        if (webView == null) {
            return;
        }
        webView.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        webView = new WebView(requireContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page may load local files, but scripts on file URLs cannot reach other file or
        // cross-origin URLs.
        settings.setAllowFileAccess(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebViewClient(new AppearanceWebViewClient());
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes every load fetch the asset again instead of using a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        HubSettingsBridge bridge = new HubSettingsBridge(this);
        // The bridge must be added before loadUrl, so the page's scripts find HubAppearance when
        // they first run.
        webView.addJavascriptInterface(bridge, "HubAppearance");

        webView.loadUrl("file:///android_asset/appearance/index.html?v=184");
        return this.webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Loading a blank page first stops the current page's scripts before destroy releases
            // the WebView.
            webView.loadUrl("about:blank");
            webView.destroy();
            this.webView = null;
        }
        // Set even when no WebView was created.
        called = true;
    }
}
