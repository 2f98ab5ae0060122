/*
 * End-to-end tests of mileage tracking. A launched page's bridge sends a start intent, and the
 * test builds the service from that exact intent. Simulated GPS fixes are then fed through the
 * shadow LocationManager, each 10 s after the last on the test clock. Results are read back from
 * the bridge's status JSON, the shown notification and TripDatabase. The tests cover which fixes
 * are dropped, how start and stop commands return, and how permission requests lead to a service
 * start. A service left running by a test is destroyed in stopService.
 */
package com.fentetia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDebug;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.fentetia.app.mileage.MileageTrackerBridge;
import com.fentetia.app.mileage.MileageTrackingService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.TripDatabase;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Fixed start point; test positions move only in latitude from here, so STEP maps straight to
     * distance.
     */
    static final double START_LAT = 51.5;
    static final double START_LON = -0.12;
    /** About 100 m of latitude. */
    static final double STEP = 0.0009;
    /** Fix times follow the test's clock. */
    static final long FIX_CLOCK = 1_700_000_000_000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by tests that run the service, so that stopService can destroy it even when an assertion
     * fails.
     */
    private ServiceController<MileageTrackingService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts tracking from the page's bridge and runs the service with the intent that it sent. */
    static ServiceController<MileageTrackingService> startTracking(MileageTrackerBridge tracker) throws Exception {
        tracker.startTracking();
        // Lets work that the bridge posts to the main looper run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Runs create and then a start command with flags 0 and start id 1, as the system would
        // for that intent.
        return Robolectric.buildService(MileageTrackingService.class, sent).create().startCommand(0, 1);
    }

    /** Launches the app with fine location granted and gives its mileageTracker bridge. */
    static MileageTrackerBridge launchWithLocation() {
        // Granted before launch so that startTracking can go straight to the service without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        return (MileageTrackerBridge) Screen.bridge(Screen.launch().get(), "mileageTracker");
    }

    /** A GPS fix taken ageSeconds ago, stamped with the test's clock. */
    static Location location(double latitude, double longitude, float accuracy, long ageSeconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // The wall time grows with elapsed time, so each fix that comes after a 10 s advance is
        // stamped later than the one before.
        location.setTime(FIX_CLOCK + SystemClock.elapsedRealtime());
        // Backdates the fix's elapsed-realtime stamp; for example, ageSeconds 20 puts it
        // 20,000,000,000 ns before now.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageSeconds * 1_000_000_000L);
        return location;
    }

    /** Delivers a fix 10 s after the last one. */
    static void fix(double latitude, double longitude, float accuracy, long ageSeconds) {
        // Advancing the clock before each fix keeps fix times strictly increasing.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .simulateLocation(location(latitude, longitude, accuracy, ageSeconds));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRecordAndStop() throws Exception {
        MileageTrackerBridge tracker = launchWithLocation();
        service = startTracking(tracker);
        // Three accurate fixes 0, 100 and 200 m north make the only accepted points: 3 points and
        // about 200 m.
        for (int i = 0; i < 3; i++) {
            fix(START_LAT + i * STEP, START_LON, 5f, 0);
        }
        // The 50 m accuracy fix, the 20 s old fix and the jump of about 4.7 km in 10 s that follow
        // must all leave the trip unchanged.
        fix(START_LAT + 3 * STEP, START_LON, 50f, 0);
        fix(START_LAT + 3 * STEP, START_LON, 5f, 20);
        fix(START_LAT + 50 * STEP, START_LON, 5f, 0);

        JSONObject trip = new JSONObject(tracker.getStatus()).getJSONObject("activeTrip");
        assertEquals(3, trip.getInt("pointCount"));
        assertEquals(200, trip.getDouble("distanceMeters"), 2);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // 200 m is about 0.124 mi, shown to one decimal place as 0.1.
        assertEquals("Distance so far: 0.1 mi", shadowOf(shown).getContentText());

        tracker.stopTracking();
        // Stopping must write an end time to the trip's row and leave no active trip.
        assertNotNull(new TripDatabase(app).findTrip(trip.getString("id")).endedAt);
        assertNull(new TripDatabase(app).getActiveTrip());
    }

    @Test
    public void withoutLocationTheLauncherAsksAndAGrantStartsTheService() throws Exception {
        MileageTrackerActivity activity = Screen.launch().get();
        MileageTrackerBridge tracker = (MileageTrackerBridge) Screen.bridge(activity, "mileageTracker");
        tracker.startTracking();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                asked.requestedPermissions);

        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        // Fine is denied (-1) and coarse granted (0); coarse alone is enough for the activity to
        // send the start intent.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, 0});
        assertEquals("com.fentetia.app.mileage.START", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void serviceCommands() {
        Intent start = new Intent(app, MileageTrackingService.class).setAction("com.fentetia.app.mileage.START");
        service = Robolectric.buildService(MileageTrackingService.class, start).create();
        MileageTrackingService running = service.get();
        // Without location permission the service stops itself and is not restarted.
        assertEquals(2, running.onStartCommand(start, 0, 1));
        assertTrue(shadowOf(running).isStoppedBySelf());
        assertNull(new TripDatabase(app).getActiveTrip());

        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // 1 is START_STICKY, returned once permission is present and a trip has been opened.
        assertEquals(1, running.onStartCommand(start, 0, 2));
        String tripId = new TripDatabase(app).getActiveTrip().id;
        LocationManager locations = app.getSystemService(LocationManager.class);
        // Exactly one location listener; the repeated start below must not add a second one or
        // open a new trip.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Another start and an unknown action change nothing.
        assertEquals(1, running.onStartCommand(start, 0, 3));
        assertEquals(1, running.onStartCommand(new Intent("other"), 0, 4));
        assertEquals(tripId, new TripDatabase(app).getActiveTrip().id);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

        Intent stop = new Intent(app, MileageTrackingService.class).setAction("com.fentetia.app.mileage.STOP");
        // Stop returns not-sticky, and it must remove the listener, end the trip and leave the
        // foreground state.
        assertEquals(2, running.onStartCommand(stop, 0, 5));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        assertNull(new TripDatabase(app).getActiveTrip());
        assertTrue(shadowOf(running).isForegroundStopped());
        // Counts open SQLite connections so the check below can show that destroying the service
        // closes at least one.
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        service.destroy();
        // Cleared so that stopService does not destroy the service a second time.
        service = null;
        assertTrue(SQLiteDebug.getDatabaseInfo().dbStats.size() < open);
    }

    @Test
    public void droppedFixes() throws Exception {
        MileageTrackerBridge tracker = launchWithLocation();
        service = startTracking(tracker);
        // The first fix becomes the trip's only point; none of the later fixes may add a point or
        // distance.
        fix(START_LAT, START_LON, 10f, 0);

        // A latitude of 91 is outside the valid range of ±90.
        fix(91, START_LON, 5f, 0);
        // 15 m is within the two fixes' accuracies of 10 m each.
        fix(START_LAT + STEP * 0.15, START_LON, 10f, 0);
        // Delivered straight to the service without a clock advance, and stamped exactly
        // FIX_CLOCK, earlier than the previous fix's time.
        Location notLater = location(START_LAT + STEP, START_LON, 5f, 0);
        notLater.setTime(FIX_CLOCK);
        service.get().onLocationChanged(notLater);

        JSONObject trip = new JSONObject(tracker.getStatus()).getJSONObject("activeTrip");
        assertEquals(1, trip.getInt("pointCount"));
        assertEquals(0, trip.getDouble("distanceMeters"), 0);
    }
}
