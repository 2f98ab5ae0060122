package com.fentetia.app;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentetia.app.mileage.MileageTrackerBridge;

import unnamed.AssetWebViewClient;
import unnamed.UnaryFunction;

/**
 * Creates the web view that shows the bundled UI and exposes the JavaScript bridges.
 */
public final class WebViewFactory implements UnaryFunction {

    @Override
    public final Object invoke(Object o) {
        Context context = (Context) o;
        context.getClass();
        WebView webView = new WebView(context);
        // Opaque black is shown until the page paints.
        webView.setBackgroundColor(Color.BLACK);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The bundled page is never served from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page reaches these objects by the names "native" and "mileageTracker". Both are
        // added before loadUrl, so they exist on the first load.
        webView.addJavascriptInterface(new MileageTrackerNativeBridge(), "native");
        webView.addJavascriptInterface(new MileageTrackerBridge(webView), "mileageTracker");
        webView.setWebViewClient(new AssetWebViewClient(context));
        webView.loadUrl("file:///android_asset/app.htm");
        return webView;
    }
}
