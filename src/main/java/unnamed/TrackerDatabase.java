/*
 * Stores trips and their ordered location points in an SQLite file and reads them back as Trip and
 * TrackPoint objects. Trip lookups share one query that joins points to count them per trip and
 * keeps only the newest match by start time. readTrip maps the query's columns and leaves the
 * point list empty. Points link to trips by trip_id and are ordered by sequence, and the latest
 * fix is the one with the highest sequence. Callers open an instance for one short task and close
 * it, as AppGlobals and TripDatabase do.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;

/**
 * The trips and their points.
 */
public class TrackerDatabase extends SQLiteOpenHelper {
    public static final int SCHEMA_VERSION = 1;

    /** Columns id, started_at, ended_at, distance_meters and the point count, as readTrip reads them. */
    private static final String TRIP_QUERY = "SELECT t.id, t.started_at, t.ended_at, t.distance_meters, COUNT(p.id)\n"
            + "FROM trips t LEFT JOIN points p ON p.trip_id = t.id\nWHERE %s\nGROUP BY t.id\nORDER BY t.started_at DESC\nLIMIT 1";

    public TrackerDatabase(Context context) {
        super(context, "mileage.db", null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Trip ids are text supplied by the writer, and ended_at allows null so an open trip can
        // have no end.
        db.execSQL("CREATE TABLE trips (id TEXT PRIMARY KEY, started_at INTEGER NOT NULL, ended_at INTEGER, "
                + "distance_meters REAL NOT NULL)");
        // Points carry their own sequence column, and that column, not the autoincrement id, gives
        // their order.
        db.execSQL("CREATE TABLE points (id INTEGER PRIMARY KEY AUTOINCREMENT, trip_id TEXT NOT NULL, "
                + "sequence INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, "
                + "recorded_at INTEGER NOT NULL, accuracy_meters REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** The trip with no end time, with its point count, or null. */
    public Trip getActiveTrip() {
        // If several trips have no end time, the one started last is returned.
        return queryTrip("t.ended_at IS NULL");
    }

    /** The trip with its point count, or null. */
    public Trip findTrip(String id) {
        return queryTrip("t.id = ?", id);
    }

    private Trip queryTrip(String where, String... args) {
        // The where text is spliced in by String.format and its ? placeholders are bound from
        // args; the cursor closes when the block ends, after readTrip has copied its values.
        try (Cursor cursor = getWritableDatabase().rawQuery(String.format(TRIP_QUERY, where), args)) {
            return cursor.moveToNext() ? readTrip(cursor) : null;
        }
    }

    /** The trip's point with the highest sequence, or null. */
    public TrackPoint getLastPoint(String tripId) {
        try (Cursor cursor = getWritableDatabase().query("points",
                new String[]{"latitude", "longitude", "recorded_at", "accuracy_meters"},
                "trip_id = ?", new String[]{tripId}, null, null, "sequence DESC", "1")) {
            return cursor.moveToNext()
                    ? new TrackPoint(cursor.getDouble(0), cursor.getDouble(1), cursor.getLong(2), cursor.getFloat(3))
                    : null;
        }
    }

    /** A trip without its points from the columns id, started_at, ended_at, distance_meters, count. */
    public static Trip readTrip(Cursor cursor) {
        // getLong on a null column gives 0, so isNull is checked first to keep an open trip's end
        // as null.
        Long endedAt = cursor.isNull(2) ? null : cursor.getLong(2);
        return new Trip(cursor.getString(0), cursor.getLong(1), endedAt, cursor.getDouble(3), cursor.getInt(4), Collections.emptyList());
    }

    /** Ends every active trip now. */
    public static void finishActiveTrip(TrackerDatabase db) {
        ContentValues values = new ContentValues();
        values.put("ended_at", System.currentTimeMillis());
        // Every row with a null end gets the same timestamp, and rows already ended are left
        // untouched.
        db.getWritableDatabase().update("trips", values, "ended_at IS NULL", null);
    }
}
