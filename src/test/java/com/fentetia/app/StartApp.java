package com.fentetia.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentetia.app.mileage.MileageTrackerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ContentView;

/**
 * Starts the app under Robolectric and prints what its screen holds:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MileageTrackerActivity activity = Robolectric.buildActivity(MileageTrackerActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) ((ContentView) content.getChildAt(0)).getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);
        System.out.println("Loaded URL: " + shadow.getLastLoadedUrl());
        for (String name : new String[]{"native", "mileageTracker"}) {
            if (shadow.getJavascriptInterface(name) != null) {
                System.out.println("JavaScript bridge: " + name);
            }
        }
        MileageTrackerBridge tracker = (MileageTrackerBridge) shadow.getJavascriptInterface("mileageTracker");
        System.out.println("mileageTracker.getStatus(): " + tracker.getStatus());
    }
}
