/*
 * A TrackerDatabase subclass that adds one call to end all open trips and close the helper.
 */
package unnamed;

import android.content.Context;

/**
 * The trip database under the name that the bridge and the activity use.
 */
public final class TripDatabase extends TrackerDatabase {
    public TripDatabase(Context context) {
        super(context);
    }

    /** Ends every active trip now and closes db, which each caller makes for this call alone. */
    public static void finishActiveTrips(TripDatabase db) {
        // Try-with-resources on an existing variable closes db even when the update throws.
        try (db) {
            finishActiveTrip(db);
        }
    }
}
