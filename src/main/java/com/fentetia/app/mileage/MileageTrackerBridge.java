/*
 * Serves the page's mileage calls: start and stop tracking, read status, list trips, load one trip
 * with its points and wipe history. The history, trip and clear calls each open a new TripDatabase
 * on the application context, work in a block synchronized on that instance, close it and return
 * JSON text. Stopping and clearing both finish active trips before stopping MileageTrackingService
 * with the STOP action. Status replies come from AppGlobals.statusJson.
 */
package com.fentetia.app.mileage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fentetia.app.MileageTrackerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppGlobals;
import unnamed.CharChecks;
import unnamed.Closeables;
import unnamed.MainThreadTask;
import unnamed.TrackPoint;
import unnamed.Trip;
import unnamed.TripDatabase;
import unnamed.TripJson;

/**
 * JavaScript-facing mileage tracker API: tracking control and trip history.
 */
public final class MileageTrackerBridge {
    /**
     * Kept only for its context; getAppContext resolves the application context from it on each
     * call.
     */
    private final WebView webView;

    public MileageTrackerBridge(WebView webView) {
        // A null web view throws NullPointerException here, before it is stored.
        webView.getClass();
        this.webView = webView;
    }

    private final Context getAppContext() {
        return webView.getContext().getApplicationContext();
    }

    @JavascriptInterface
    public final String clearHistory() throws JSONException {
        Context appCtx = getAppContext();
        // Active trips are finished, then the service is stopped, then both tables are emptied.
        TripDatabase.finishActiveTrips(new TripDatabase(appCtx));
        Intent intent = new Intent(appCtx, MileageTrackingService.class)
                .setAction("com.fentetia.app.mileage.STOP");
        appCtx.stopService(intent);
        SQLiteOpenHelper tripStore = new TripDatabase(appCtx);
        synchronized (tripStore) {
            tripStore.getWritableDatabase().beginTransaction();
            try {
                // Both deletes share one transaction; if either throws, setTransactionSuccessful
                // is skipped and endTransaction rolls them both back.
                tripStore.getWritableDatabase().delete("points", null, null);
                tripStore.getWritableDatabase().delete("trips", null, null);
                tripStore.getWritableDatabase().setTransactionSuccessful();
            } finally {
                tripStore.getWritableDatabase().endTransaction();
            }
        }
        tripStore.close();
        return AppGlobals.statusJson(appCtx);
    }

    @JavascriptInterface
    public final String getHistory() throws IOException, JSONException {
        Context appCtx = getAppContext();
        JSONObject response = new JSONObject();
        SQLiteOpenHelper tripStore = new TripDatabase(appCtx);
        ArrayList<Trip> trips;
        synchronized (tripStore) {
            // The LEFT JOIN keeps trips without points with a count of 0; rows come newest first
            // by started_at.
            Cursor cursor = tripStore.getWritableDatabase()
                    .rawQuery("SELECT t.id, t.started_at, t.ended_at, t.distance_meters, COUNT(p.id)\nFROM trips t LEFT JOIN points p ON p.trip_id = t.id\nGROUP BY t.id\nORDER BY t.started_at DESC",
                    null);
            try {
                ArrayList<Trip> rows = new ArrayList<>(10);
                while (cursor.moveToNext()) {
                    rows.add(TripDatabase.readTrip(cursor));
                }
                trips = AppGlobals.finishList(rows);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    Closeables.closeFinally(cursor, e);
                }
            }
            cursor.close();
        }
        tripStore.close();
        JSONArray array = new JSONArray();
        ListIterator<Trip> iterator = trips.listIterator(0);
        while (iterator.hasNext()) {
            // Each trip is serialized with the flag false, while getTrip passes true for a trip
            // carrying its points.
            array.put(TripJson.toJson(iterator.next(), false));
        }
        response.put("trips", array);
        String json = response.toString();
        return json;
    }

    @JavascriptInterface
    public final String getStatus() throws JSONException {
        Context appCtx = getAppContext();
        return AppGlobals.statusJson(appCtx);
    }

    @JavascriptInterface
    public final String getTrip(String tripId) throws IOException, JSONException {
        Context appCtx = getAppContext();
        JSONObject response = new JSONObject();
        // Trim surrounding whitespace and cap the id at 80 characters
        int end = tripId.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean whitespace = CharChecks.isWhitespace(tripId.charAt(!startFound ? start : end));
            if (!startFound) {
                if (!whitespace) {
                    startFound = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!whitespace) {
                break;
            }
            end--;
        }
        String trimmed = tripId.subSequence(start, end + 1).toString();
        int length = trimmed.length();
        // A 100-character id keeps its first 80 characters; shorter ids are unchanged.
        String sanitizedId = trimmed.substring(0, 80 <= length ? 80 : length);
        TripDatabase tripStore = new TripDatabase(appCtx);
        Trip trip;
        synchronized (tripStore) {
            Trip stored = tripStore.findTrip(sanitizedId);
            // An unknown id leaves trip null, and the reply is then {} with no trip key.
            if (stored == null) {
                trip = null;
            } else {
                Cursor cursor = tripStore.getWritableDatabase()
                        .query("points", new String[]{"latitude", "longitude", "recorded_at", "accuracy_meters"},
                        "trip_id = ?", new String[]{sanitizedId}, null, null, "sequence ASC");
                ArrayList<TrackPoint> points;
                try {
                    ArrayList<TrackPoint> rows = new ArrayList<>(10);
                    while (cursor.moveToNext()) {
                        rows.add(new TrackPoint(cursor.getDouble(0), cursor.getDouble(1), cursor.getLong(2), cursor.getFloat(3)));
                    }
                    points = AppGlobals.finishList(rows);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        Closeables.closeFinally(cursor, e);
                    }
                }
                cursor.close();
                // The stored header fields are copied with the loaded points; pointCount comes
                // from the stored trip, not from points.size().
                trip = new Trip(stored.id, stored.startedAt, stored.endedAt, stored.distanceMeters, stored.pointCount, points);
            }
        }
        tripStore.close();
        if (trip != null) {
            response.put("trip", TripJson.toJson(trip, true));
        }
        String json = response.toString();
        return json;
    }

    @JavascriptInterface
    public final String startTracking() throws JSONException {
        Context appCtx = getAppContext();
        MileageTrackerActivity activity = AppGlobals.currentActivity;
        // Start is posted to the main thread with the activity captured now, which may be null;
        // the status returned at once may not yet reflect it.
        new Handler(Looper.getMainLooper()).post(new MainThreadTask(appCtx, 2, activity));
        return AppGlobals.statusJson(appCtx);
    }

    @JavascriptInterface
    public final String stopTracking() throws JSONException {
        Context appCtx = getAppContext();
        // Same stop order as clearHistory, but recorded trips and points are kept.
        TripDatabase.finishActiveTrips(new TripDatabase(appCtx));
        Intent intent = new Intent(appCtx, MileageTrackingService.class)
                .setAction("com.fentetia.app.mileage.STOP");
        appCtx.stopService(intent);
        return AppGlobals.statusJson(appCtx);
    }
}
