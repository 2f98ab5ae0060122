/*
 * Shared launch and lookup helpers for the tests. launch runs Robolectric's full setup lifecycle,
 * and webView walks a fixed view tree to reach the page, which bridge then asks for a named
 * JavaScript interface.
 */
package com.fentetia.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.ContentView;

/** Launches the app as the launcher does and reads what its screen was given. */
final class Screen {
    private Screen() {}

    static ActivityController<MileageTrackerActivity> launch() {
        return Robolectric.buildActivity(MileageTrackerActivity.class).setup();
    }

    static WebView webView(MileageTrackerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content root's first child must be a ContentView whose first child is the WebView; a
        // different layout makes these casts throw.
        return (WebView) ((ContentView) content.getChildAt(0)).getChildAt(0);
    }

    static Object bridge(MileageTrackerActivity activity, String name) {
        return shadowOf(webView(activity)).getJavascriptInterface(name);
    }
}
