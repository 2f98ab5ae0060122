/*
 * A runnable test that launches the app and prints the loaded URL, which of the two bridge names
 * are registered, and the status string from the mileageTracker bridge.
 */
package com.fentetia.app;

import static org.robolectric.Shadows.shadowOf;

import com.fentetia.app.mileage.MileageTrackerBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric and prints what its screen holds:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MileageTrackerActivity activity = Screen.launch().get();
        ShadowWebView page = shadowOf(Screen.webView(activity));
        System.out.println("Loaded URL: " + page.getLastLoadedUrl());
        // Only names found on the page are printed, so a missing bridge shows up as an absent
        // line.
        for (String name : new String[]{"native", "mileageTracker"}) {
            if (page.getJavascriptInterface(name) != null) {
                System.out.println("JavaScript bridge: " + name);
            }
        }
        // Unlike the loop above, this line relies on the mileageTracker interface being present.
        MileageTrackerBridge tracker = (MileageTrackerBridge) page.getJavascriptInterface("mileageTracker");
        System.out.println("mileageTracker.getStatus(): " + tracker.getStatus());
    }
}
