/*
 * One location fix, with coordinates in degrees, recordedAt as stored in recorded_at, and accuracy
 * in metres. GeoMath measures the distance between two of them.
 */
package unnamed;

/**
 * One recorded fix of a trip.
 */
public final class TrackPoint {
    public final double latitude;
    public final double longitude;
    public final long recordedAt;
    public final float accuracyMeters;

    public TrackPoint(double latitude, double longitude, long recordedAt, float accuracyMeters) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.recordedAt = recordedAt;
        this.accuracyMeters = accuracyMeters;
    }
}
