/*
 * Measures the distance between two track points through Location.distanceBetween, which writes
 * the metres into results[0].
 */
package unnamed;

import android.location.Location;

public final class GeoMath {
    private GeoMath() {}

    /** Metres between two points on the ellipsoid. */
    public static double distanceMeters(TrackPoint a, TrackPoint b) {
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }
}
