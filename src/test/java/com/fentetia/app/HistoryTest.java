/*
 * Robolectric tests of the bridge's trip history, run against two trips recorded through the
 * tracking service before each test. The older trip gets three fixes a step apart in latitude and
 * is then stopped; the newer one is started and left running. The tests read the history list,
 * read one trip with its points, clear the history, and check that bridge calls leave no database
 * connections open.
 */
package com.fentetia.app;

import static com.fentetia.app.TrackingTest.START_LAT;
import static com.fentetia.app.TrackingTest.START_LON;
import static com.fentetia.app.TrackingTest.STEP;
import static com.fentetia.app.TrackingTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDebug;

import com.fentetia.app.mileage.MileageTrackerBridge;
import com.fentetia.app.mileage.MileageTrackingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.TripDatabase;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private MileageTrackerBridge tracker;
    private ServiceController<MileageTrackingService> service;
    private String olderId;
    private String newerId;

    /** Records an older trip of three points and a newer one with none. */
    @Before
    public void recordTwoTrips() throws Exception {
        tracker = TrackingTest.launchWithLocation();
        service = TrackingTest.startTracking(tracker);
        // Three fixes spaced evenly along latitude; their spacing is what the older trip's
        // distance is later checked against.
        for (int i = 0; i < 3; i++) {
            fix(START_LAT + i * STEP, START_LON, 5f, 0);
        }
        // The older trip's id is read from the status while it is still the active trip.
        olderId = new JSONObject(tracker.getStatus()).getJSONObject("activeTrip").getString("id");
        tracker.stopTracking();
        service.destroy();
        // Trips are ordered by their start in milliseconds.
        Thread.sleep(5);
        // The second start begins the newer trip, which stays active for every test.
        service = TrackingTest.startTracking(tracker);
        newerId = new JSONObject(tracker.getStatus()).getJSONObject("activeTrip").getString("id");
    }

    @After
    public void stopService() {
        // Destroying the last service controller after each test stops the service that is still
        // recording the newer trip.
        service.destroy();
    }

    @Test
    public void historyListsTripsNewestFirst() throws Exception {
        JSONArray trips = new JSONObject(tracker.getHistory()).getJSONArray("trips");
        assertEquals(2, trips.length());
        // Newest first: the running trip comes first, with no points and a JSON null end.
        assertEquals(newerId, trips.getJSONObject(0).getString("id"));
        assertEquals(0, trips.getJSONObject(0).getInt("pointCount"));
        assertEquals(JSONObject.NULL, trips.getJSONObject(0).get("endedAt"));
        JSONObject older = trips.getJSONObject(1);
        assertEquals(olderId, older.getString("id"));
        assertEquals(3, older.getInt("pointCount"));
        assertEquals(200, older.getDouble("distanceMeters"), 2);
        // The history list carries totals only, so points is absent even for a trip that has them.
        assertEquals(false, older.has("points"));
    }

    @Test
    public void tripWithItsPoints() throws Exception {
        // The padded id must still find the trip, so the bridge is expected to trim surrounding
        // whitespace.
        JSONObject trip = new JSONObject(tracker.getTrip("  " + olderId + "\n")).getJSONObject("trip");
        JSONArray points = trip.getJSONArray("points");
        assertEquals(3, points.length());
        for (int i = 0; i < 3; i++) {
            // Points come back in recorded order, checked here by their latitudes.
            assertEquals(START_LAT + i * STEP, points.getJSONObject(i).getDouble("latitude"), 1e-9);
        }
        // An unknown id gives an empty JSON object rather than a trip.
        assertEquals("{}", tracker.getTrip("no-such-trip"));
        // The id is cut to 80 characters before it is looked up.
        String longId = "x".repeat(80);
        // A trip whose id is exactly 80 characters is inserted directly, so an 81-character query
        // can only match it after the cut.
        new TripDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO trips (id, started_at, ended_at, distance_meters) VALUES (?, 1, 2, 0)", new Object[]{longId});
        assertEquals(longId, new JSONObject(tracker.getTrip(longId + "y")).getJSONObject("trip").getString("id"));
    }

    @Test
    public void clearHistoryEmptiesIt() throws Exception {
        JSONObject status = new JSONObject(tracker.clearHistory());
        // Clearing returns a status, and since the running trip is cleared too, no active trip is
        // reported.
        assertEquals(false, status.has("activeTrip"));
        assertEquals(0, new JSONObject(tracker.getHistory()).getJSONArray("trips").length());
        // The cleared older trip can no longer be found.
        assertEquals("{}", tracker.getTrip(olderId));
    }

    @Test
    public void bridgeCallsLeaveNoDatabaseOpen() throws Exception {
        // Counts the open database connections first; each bridge call must close every connection
        // it opens.
        int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
        tracker.getHistory();
        tracker.getTrip(olderId);
        tracker.clearHistory();
        // The <= check also passes when connections that were open earlier have closed in the
        // meantime.
        assertTrue(SQLiteDebug.getDatabaseInfo().dbStats.size() <= open);
    }
}
