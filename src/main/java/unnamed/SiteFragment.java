/*
 * Builds a WebView screen. onCreateView inflates the layout, sets up the web settings, colors the
 * background from the stored color scheme and loads the page named by the sitePath argument.
 * injectAsset runs a bundled script in any WebView passed to it. onDestroyView tears the WebView
 * down and drops the reference to it.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralenia.hub.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shows a page of the project site in a WebView.
 */
public class SiteFragment extends BaseFragment {

    public WebView webView;
    public boolean loaded = false;
    public String sitePath = "index.html";

    /** Reads a script from the assets and runs it in the WebView; failures are ignored. */
    public final void injectAsset(WebView wv, String path) {
        try {
            InputStream in = getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192]; int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            wv.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (Exception e) { }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_site, container, false);
        webView = root.findViewById(R.id.site_web);
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setAllowFileAccess(true);
        ws.setAllowContentAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The cache is cleared and caching is disabled, so each load fetches the page again.
        webView.clearCache(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ColorScheme scheme = Prefs.readColorScheme(getContext());
        Context context = getContext();
        // Picks the dark or light color set based on the context's mode, reads it as a
        // ViewPosition and uses its left value as the background color.
        webView.setBackgroundColor((CornerSize.isNightMode(context) ? scheme.darkColors : scheme.lightColors).left);
        webView.setWebViewClient(new HubWebViewClient(this));

        BaseBundle args = this.arguments;
        // Falls back to the index page when there are no arguments or the key is missing.
        sitePath = (args != null) ? args.getString("sitePath", "index.html") : "index.html";
        String url = "https://www.hubsite.example/" + sitePath;
        Log.i("SiteFragment", "loading " + url);
        webView.loadUrl(url);

        return root;
    }

    @Override
    public final void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            // The client is detached before destroy, so no callbacks reach the fragment during
            // teardown; nulling the field makes a second call do nothing.
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        called = true;
    }
}
