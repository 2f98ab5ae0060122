package unnamed;

import android.content.Context;

/**
 * The trip database under the name that the bridge and the activity use.
 */
public final class TripDatabase extends TrackerDatabase {
    public TripDatabase(Context context) {
        super(context);
    }

    public static void finishActiveTrips(TripDatabase db) {
        finishActiveTrip(db);
    }
}
