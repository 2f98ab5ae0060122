/*
 * Process-wide state shared across the app: the activity now on screen and the permission launcher
 * that MainThreadTask uses. It also builds a status JSON from the service's running flag and the
 * database.
 */
package unnamed;

import android.content.Context;

import com.fentetia.app.MileageTrackerActivity;
import com.fentetia.app.mileage.MileageTrackingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppGlobals {
    public static MileageTrackerActivity currentActivity;
    public static BaseActivity.Launcher permissionLauncher;

    private AppGlobals() {}

    /** Hands the filled list back for reading. */
    public static <T> ArrayList<T> finishList(ArrayList<T> list) {
        return list;
    }

    /** Whether the service runs, and the active trip without its points when there is one. */
    public static String statusJson(Context context) throws JSONException {
        JSONObject status = new JSONObject().put("tracking", MileageTrackingService.isRunning);
        Trip activeTrip;
        // The database is opened for this one read and closed by try-with-resources before the
        // JSON is built.
        try (TrackerDatabase database = new TrackerDatabase(context)) {
            activeTrip = database.getActiveTrip();
        }
        if (activeTrip != null) {
            // Points are left out, so the status carries only the trip's totals and point count.
            status.put("activeTrip", TripJson.toJson(activeTrip, false));
        }
        return status.toString();
    }
}
