/*
 * Turns a Trip into the JSONObject the page reads, adding its points only when asked.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TripJson {
    private TripJson() {}

    /** The trip as the page reads it; endedAt is null while it is active. */
    public static JSONObject toJson(Trip trip, boolean withPoints) throws JSONException {
        JSONObject json = new JSONObject()
                .put("id", trip.id)
                .put("startedAt", trip.startedAt)
                .put("endedAt", trip.endedAt != null ? trip.endedAt : JSONObject.NULL)
                .put("distanceMeters", trip.distanceMeters)
                .put("pointCount", trip.pointCount);
        // With withPoints false, the points key is left out entirely rather than written as an
        // empty array.
        if (withPoints) {
            JSONArray points = new JSONArray();
            for (TrackPoint point : trip.points) {
                points.put(new JSONObject()
                        .put("latitude", point.latitude)
                        .put("longitude", point.longitude)
                        .put("recordedAt", point.recordedAt)
                        .put("accuracyMeters", point.accuracyMeters));
            }
            json.put("points", points);
        }
        return json;
    }
}
