package com.fentetia.app;

import android.content.Context;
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
        // 0xFF000000 is opaque black, shown until the page paints.
        webView.setBackgroundColor(-16777216);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mode 2 is LOAD_NO_CACHE, so the bundled page is never served from cache.
        settings.setCacheMode(2);
        // The page reaches these objects by the names "native" and "mileageTracker". Both are
        // added before loadUrl, so they exist on the first load.
        webView.addJavascriptInterface(new MileageTrackerNativeBridge(), "native");
        webView.addJavascriptInterface(new MileageTrackerBridge(webView), "mileageTracker");
        webView.setWebViewClient(new AssetWebViewClient(context));
        webView.loadUrl("file:///android_asset/app.htm");
        return webView;
    }
}
