/*
 * An immutable record of one trip, as TrackerDatabase reads it and TripJson writes it.
 */
package unnamed;

import java.util.List;

/**
 * A recorded trip. endedAt is null while the trip is active; points is empty where they were not
 * read.
 */
public final class Trip {
    public final String id;
    public final long startedAt;
    public final Long endedAt;
    public final double distanceMeters;
    /**
     * pointCount comes from the database count, so it stays correct when points is empty.
     */
    public final int pointCount;
    public final List<TrackPoint> points;

    public Trip(String id, long startedAt, Long endedAt, double distanceMeters, int pointCount, List<TrackPoint> points) {
        this.id = id;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.distanceMeters = distanceMeters;
        this.pointCount = pointCount;
        this.points = points;
    }
}
