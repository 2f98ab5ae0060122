/*
 * Serves the web view's asset URLs from the app's assets folder: the prefix is stripped, the rest
 * is opened as an asset path, and its MIME type is guessed from the file name.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Answers the web view's requests for file:///android_asset/… from the app's assets.
 */
public final class AssetWebViewClient extends WebViewClient {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Context context;

    public AssetWebViewClient(Context context) {
        this.context = context;
    }

    // The request form of this method hands its URL on to this one.
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the web view load any other URL itself.
        if (!url.startsWith(ASSET_PREFIX)) {
            return null;
        }
        String path = url.substring(ASSET_PREFIX.length());
        try {
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(path), "UTF-8", context.getAssets().open(path));
        } catch (IOException e) {
            // A missing asset is left to the web view.
            return null;
        }
    }
}
