/*
 * Robolectric checks of what launching the activity does. The first test seeds an unfinished trip
 * row, launches through Screen, and expects four things: the trip closed, a notification
 * permission request, edge-to-edge bar styling, and the asset page loaded with both JavaScript
 * interfaces. The second test runs two activities at once and checks that static globals follow
 * the most recent one until the last is destroyed.
 */
package com.fentetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppGlobals;
import unnamed.BarColors;
import unnamed.TripDatabase;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchShowsThePageAndFinishesALeftTrip() {
        // Writes a trip with a start time but no end time, so the launch has an unfinished trip to
        // close; a fresh TripDatabase then reads the stored row rather than any cached state.
        new TripDatabase(app).getWritableDatabase().execSQL(
                "INSERT INTO trips (id, started_at, distance_meters) VALUES (?, 1, 0)", new Object[]{"left"});
        MileageTrackerActivity activity = Screen.launch().get();

        assertNotNull(new TripDatabase(app).findTrip("left").endedAt);
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        View decor = activity.getWindow().getDecorView();
        // Each flag is tested by masking, since other visibility bits may also be set.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // A status bar color of 0 is fully transparent ARGB, letting the page draw under it.
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertEquals(BarColors.lightScrim, activity.getWindow().getNavigationBarColor());

        WebView webView = Screen.webView(activity);
        ShadowWebView page = shadowOf(webView);
        assertEquals("file:///android_asset/app.htm", page.getLastLoadedUrl());
        assertNotNull(page.getJavascriptInterface("native"));
        assertNotNull(page.getJavascriptInterface("mileageTracker"));
    }

    @Test
    public void destroyClearsOnlyItsOwnGlobals() {
        ActivityController<MileageTrackerActivity> first = Screen.launch();
        ActivityController<MileageTrackerActivity> second = Screen.launch();
        // The older activity is destroyed while the newer one is alive, so its teardown must not
        // clear globals that now belong to the newer one.
        first.destroy();
        assertSame(second.get(), AppGlobals.currentActivity);
        assertSame(second.get(), MileageTrackerActivity.activityRef.get());
        assertNotNull(AppGlobals.permissionLauncher);

        // After the last destroy the static reference field itself is null, not a reference
        // holding null.
        second.destroy();
        assertNull(AppGlobals.currentActivity);
        assertNull(AppGlobals.permissionLauncher);
        assertNull(MileageTrackerActivity.activityRef);
    }
}
