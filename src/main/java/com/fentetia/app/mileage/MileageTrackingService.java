/*
 * Records a driven route as a foreground service: a start request opens a trip row in the tracker
 * database if none is active, shows an ongoing notification and subscribes to GPS and network
 * location updates. Each incoming fix is filtered for age, range, accuracy, speed and minimal
 * movement, then appended to the "points" table while the trip's "distance_meters" grows, all in
 * one transaction. The notification is rebuilt after each accepted fix to show the trip's running
 * distance in miles. A stop request unsubscribes, finishes the active trip and stops the service.
 * Trip reads and writes synchronize on the shared TrackerDatabase instance.
 */
package com.fentetia.app.mileage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fentetia.mileagetracker.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import unnamed.GeoMath;
import unnamed.KotlinSupport;
import unnamed.NotificationApi20;
import unnamed.NotificationApi21;
import unnamed.NotificationApi23;
import unnamed.NotificationApi24;
import unnamed.NotificationApi26;
import unnamed.NotificationApi29;
import unnamed.PermissionChecks;
import unnamed.ResultFailure;
import unnamed.TrackPoint;
import unnamed.TrackerDatabase;
import unnamed.Trip;
import unnamed.Unreachable;

/**
 * Acts as its own LocationListener, so the same instance is passed to requestLocationUpdates and
 * removeUpdates, and fixes arrive on the main looper.
 */
public final class MileageTrackingService extends Service implements LocationListener {
    private static final String ACTION_START = "com.fentetia.app.mileage.START";

    private static final String ACTION_STOP = "com.fentetia.app.mileage.STOP";

    private static final String NOTIFICATION_CHANNEL_ID = "mileage_tracking";

    private static final int NOTIFICATION_ID = 8124;

    /**
     * Set in onCreate and cleared in onDestroy; volatile so other threads see whether an instance
     * currently exists.
     */
    public static volatile boolean isRunning;

    /**
     * Created in onCreate and closed in onDestroy; also used as the lock that keeps trip creation
     * and point insertion from interleaving.
     */
    public TrackerDatabase trackerDatabase;

    public LocationManager locationManager;

    /**
     * Guards against registering the listener twice when START is delivered repeatedly, and tells
     * stop paths whether removeUpdates is needed.
     */
    public boolean isTracking;

    /**
     * Builds the ongoing notification from the active trip's stored distance, for example 16093.44
     * m shown as 10.0 miles; with no active trip it shows 0.
     */
    public final Notification buildNotification() {
        TrackerDatabase database = this.trackerDatabase;
        if (database == null) {
            KotlinSupport.throwUninitializedProperty("trackerDatabase");
            throw null;
        }

        Trip currentTrip = database.getActiveTrip();
        // Stored distance is in meters; the notification shows miles.
        double miles = (currentTrip == null ? 0.0 : currentTrip.distanceMeters) / 1609.344;
        String distanceText = getString(R.string.mileage_distance_template, miles);

        ArrayList<Object> actions = new ArrayList<>();
        ArrayList<Object> persons = new ArrayList<>();
        ArrayList<Object> invisibleActions = new ArrayList<>();
        // A blank Notification whose default fields (contentView, ticker, vibrate, lights, sound)
        // are copied into the builder below, so they stay unset.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList<String> people = new ArrayList<>();
        notification.icon = R.mipmap.ic_launcher;

        // Title and text are capped at 5120 characters.
        String title = getString(R.string.mileage_tracking_notification_title);
        CharSequence contentTitle = title != null && title.length() > 5120 ? title.subSequence(0, 5120) : title;
        String text = getString(R.string.mileage_tracking_notification_text, distanceText);
        CharSequence contentText = text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;

        // Ongoing and only alert once.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        Bundle compatExtras = new Bundle();

        // The builder is bound to the channel created in onCreate, so that channel must exist
        // before this runs.
        Notification.Builder builder = NotificationApi26.createBuilder(this, NOTIFICATION_CHANNEL_ID);
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults)
                .setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(null)
                .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setNumber(0).setProgress(0, 0, false);
        NotificationApi23.setLargeIcon(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);

        Iterator<Object> actionIterator = actions.iterator();
        if (actionIterator.hasNext()) {
            actionIterator.next();
            Unreachable.fail();
            return null;
        }

        builder.setShowWhen(true);
        NotificationApi20.setLocalOnly(builder, false);
        NotificationApi20.setGroup(builder, null);
        NotificationApi20.setSortKey(builder, null);
        NotificationApi20.setGroupSummary(builder, false);
        // The "service" category and private visibility hide the distance text on a secure lock
        // screen.
        NotificationApi21.setCategory(builder, "service");
        NotificationApi21.setColor(builder, Notification.COLOR_DEFAULT);
        NotificationApi21.setVisibility(builder, Notification.VISIBILITY_PRIVATE);
        NotificationApi21.setPublicVersion(builder, null);
        NotificationApi21.setSound(builder, notification.sound, notification.audioAttributes);
        if (!people.isEmpty()) {
            int size = people.size();
            int i = 0;
            while (i < size) {
                String person = people.get(i);
                i++;
                NotificationApi21.addPerson(builder, person);
            }
        }

        Bundle extras;
        if (invisibleActions.size() > 0) {
            extras = new Bundle();
            Bundle carExtensions = extras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisibleActionsBundle = new Bundle();
            if (invisibleActions.size() > 0) {
                if (invisibleActions.get(0) == null) {
                    throw new NullPointerException();
                }
                Unreachable.fail();
                return null;
            }
            carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
            carExtensionsCopy.putBundle("invisible_actions", invisibleActionsBundle);
            extras.putBundle("android.car.EXTENSIONS", carExtensions);
            compatExtras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            extras = null;
        }
        // With no invisible actions the extras are null, so no car extension bundle is attached.
        builder.setExtras(extras);
        NotificationApi24.setRemoteInputHistory(builder, null);
        NotificationApi26.setBadgeIconType(builder, Notification.BADGE_ICON_NONE);
        NotificationApi26.setSettingsText(builder, null);
        NotificationApi26.setShortcutId(builder, null);
        NotificationApi26.setTimeoutAfter(builder, 0L);
        NotificationApi26.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_ALL);
        // The channel id constant is non-empty, so per-notification sound, defaults, lights and
        // vibration are cleared and the channel's settings apply.
        if (!TextUtils.isEmpty(NOTIFICATION_CHANNEL_ID)) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }

        Iterator<Object> personIterator = persons.iterator();
        if (personIterator.hasNext()) {
            personIterator.next();
            Unreachable.fail();
            return null;
        }

        NotificationApi29.setAllowSystemGeneratedContextualActions(builder, true);
        NotificationApi29.setBubbleMetadata(builder, null);
        return builder.build();
    }

    /**
     * Started-only service; binding is not supported, so null is returned.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        isRunning = true;
        this.trackerDatabase = new TrackerDatabase(getApplicationContext());
        this.locationManager = getSystemService(LocationManager.class);

        // Low importance shows the notification without sound; recreating a channel with an
        // existing id does not reset settings the user has changed.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.mileage_tracking_notification_channel), NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(getString(R.string.mileage_tracking_notification_channel_description));
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public final void onDestroy() {
        // Unsubscribes only if a subscription was made; any failure while removing updates is
        // swallowed so shutdown continues.
        if (this.isTracking) {
            this.isTracking = false;

            try {
                LocationManager locationManager = this.locationManager;
                if (locationManager == null) {
                    KotlinSupport.throwUninitializedProperty("locationManager");
                    throw null;
                }

                locationManager.removeUpdates(this);
            } catch (Throwable ignored) {
            }
        }

        // The database is closed after the listener is removed, so no later fix reaches the closed
        // database through this instance.
        isRunning = false;
        this.trackerDatabase.close();
        super.onDestroy();
    }

    /**
     * Runs on the main looper for every fix from either provider; an accepted fix becomes a new
     * point of the active trip and refreshes the notification.
     */
    @Override
    public final void onLocationChanged(Location location) {
        // Fixes without an elapsed-realtime stamp cannot be aged and are dropped.
        if (location.getElapsedRealtimeNanos() <= 0L) {
            return;
        }
        // The age uses the monotonic clock; a fix stamped in the future gives a negative age and
        // is dropped, and one 15 s old (15,000,000,000 ns) is still accepted.
        long ageNanos = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        // Only fixes at most 15 seconds old are used.
        if (!(0L <= ageNanos && ageNanos < 15_000_000_001L)) {
            return;
        }

        long now = System.currentTimeMillis();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // A non-positive fix time is replaced by the current wall-clock time, so recordedAt is
        // normally positive.
        long validFixTimeMs = location.getTime();
        Long recordedAtOrNull = validFixTimeMs;

        if (validFixTimeMs <= 0L) {
            recordedAtOrNull = null;
        }

        long recordedAt = recordedAtOrNull != null ? recordedAtOrNull : now;
        float accuracy = location.getAccuracy();

        TrackPoint newPoint = new TrackPoint(latitude, longitude, recordedAt, accuracy);

        TrackerDatabase database = this.trackerDatabase;
        if (database == null) {
            KotlinSupport.throwUninitializedProperty("trackerDatabase");
            throw null;
        }

        // Holding the database lock keeps onStartCommand from inserting a trip between this read
        // and the point insert.
        synchronized (database) {
            Trip activeTrip = database.getActiveTrip();
            if (activeTrip == null) {
                return;
            }

            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            // Every early return below leaves without setTransactionSuccessful, so the finally
            // block rolls the transaction back and no notification update follows.
            writableDatabase.beginTransaction();

            try {
                // The active trip is read again inside the transaction so the point is tied to the
                // trip as it stands at write time.
                Trip currentTrip = database.getActiveTrip();
                if (currentTrip == null) {
                    return;
                }

                TrackPoint lastPoint = database.getLastPoint(currentTrip.id);
                // The abs checks reject NaN and infinite coordinates, since such comparisons are
                // false; accuracy must lie within 0 to 35 m inclusive, so a NaN accuracy is
                // dropped too.
                if (!(Math.abs(latitude) <= Double.MAX_VALUE)
                        || !(Math.abs(longitude) <= Double.MAX_VALUE)
                        || !(-90.0 <= latitude) || !(latitude <= 90.0)
                        || !(-180.0 <= longitude) || !(longitude <= 180.0)
                        || !(0.0f <= accuracy) || !(accuracy <= 35.0f)
                        || recordedAt <= 0L) {
                    return;
                }

                // The first point of a trip skips the speed and movement checks and adds no
                // distance.
                if (lastPoint != null) {
                    // Fixes not newer than the last stored point are dropped, which also keeps the
                    // speed division below away from zero.
                    long elapsedMs = recordedAt - lastPoint.recordedAt;
                    if (elapsedMs <= 0L) {
                        return;
                    }

                    // Example: 400 m in 5000 ms is 80 m/s and is rejected, while 300 m in 5000 ms
                    // is 60 m/s and passes.
                    double stepMeters = GeoMath.distanceMeters(lastPoint, newPoint);
                    // Reject jumps faster than 70 m/s.
                    if (elapsedMs > 0L && stepMeters / (elapsedMs / 1000.0) > 70.0) {
                        return;
                    }

                    // Ignore movement within the combined accuracy of both fixes.
                    double movementThresholdMeters = Math.max(12.0, (double) lastPoint.accuracyMeters + accuracy);
                    // Example: accuracies of 5 m and 4 m sum to 9, so the floor of 12 m applies;
                    // 10 m and 8 m raise it to 18 m. A NaN distance also fails this test.
                    if (!(stepMeters >= movementThresholdMeters)) {
                        return;
                    }
                }

                // The step is recomputed here; for the first point the trip's stored distance is
                // kept unchanged.
                double totalMeters = currentTrip.distanceMeters + (lastPoint != null ? GeoMath.distanceMeters(lastPoint, newPoint) : 0.0);
                // The trip's pointCount is taken as this point's sequence value.
                int sequence = currentTrip.pointCount;
                ContentValues cv = new ContentValues();
                cv.put("trip_id", currentTrip.id);
                cv.put("sequence", sequence);
                cv.put("latitude", latitude);
                cv.put("longitude", longitude);
                cv.put("recorded_at", recordedAt);
                cv.put("accuracy_meters", accuracy);
                // insertOrThrow raises on a failed insert, which skips setTransactionSuccessful so
                // the distance update is rolled back with it.
                writableDatabase.insertOrThrow("points", null, cv);
                ContentValues tripValues = new ContentValues();
                tripValues.put("distance_meters", totalMeters);
                writableDatabase.update("trips", tripValues, "id = ?", new String[]{currentTrip.id});
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
        // Runs only after a committed point, so the notification shows the distance just stored.
        NotificationManager manager = this.getSystemService(NotificationManager.class);
        manager.notify(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    /**
     * A null intent or null action, as on a sticky restart, takes the start path; any unrecognised
     * action is ignored and the service stays sticky.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (action.equals(ACTION_STOP)) {
                if (this.isTracking) {
                    this.isTracking = false;

                    try {
                        LocationManager locationManager = this.locationManager;
                        if (locationManager == null) {
                            KotlinSupport.throwUninitializedProperty("locationManager");
                            throw null;
                        }

                        locationManager.removeUpdates(this);
                    } catch (Throwable ignored) {
                    }
                }

                TrackerDatabase database = this.trackerDatabase;
                if (database == null) {
                    KotlinSupport.throwUninitializedProperty("trackerDatabase");
                    throw null;
                }

                TrackerDatabase.finishActiveTrip(database);
                // The ongoing notification is removed, and START_NOT_STICKY keeps the system from
                // restarting the service after the stop.
                this.stopForeground(STOP_FOREGROUND_REMOVE);
                this.stopSelf();
                return START_NOT_STICKY;
            }
            // Any action other than START returns here without touching the trip or the
            // subscriptions.
            if (!action.equals(ACTION_START)) {
                return START_STICKY;
            }
        }

        // Either fine or coarse permission is enough to continue; with neither, the service stops
        // itself and asks not to be restarted.
        if (PermissionChecks.check(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && PermissionChecks.check(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }

        TrackerDatabase database = this.trackerDatabase;
        if (database == null) {
            KotlinSupport.throwUninitializedProperty("trackerDatabase");
            throw null;
        }
        long now = System.currentTimeMillis();
        // Start a new trip unless one is already active.
        synchronized (database) {
            if (database.getActiveTrip() == null) {
                // A random UUID string becomes the trip id; the trip starts with zero distance at
                // the current wall-clock time.
                String tripId = UUID.randomUUID().toString();
                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", tripId);
                values.put("started_at", now);
                values.put("distance_meters", 0.0);
                writableDatabase.insertOrThrow("trips", null, values);
            }
        }

        // The foreground notification is posted on every start request, even when tracking is
        // already running.
        this.startForeground(NOTIFICATION_ID, this.buildNotification());
        if (!this.isTracking) {
            boolean fineGranted = PermissionChecks.check(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            boolean coarseGranted = PermissionChecks.check(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            if (fineGranted || coarseGranted) {
                this.isTracking = true;

                // Both providers are requested when enabled, so fixes from either can reach
                // onLocationChanged and pass through the same filters.
                for (String provider : KotlinSupport.listOf(new String[]{"gps", "network"})) {
                    Object providerEnabled;

                    try {
                        LocationManager locationManager = this.locationManager;
                        if (locationManager == null) {
                            KotlinSupport.throwUninitializedProperty("locationManager");
                            throw null;
                        }

                        // Any failure while checking a provider is wrapped in ResultFailure and
                        // then treated as disabled, so the other provider is still tried.
                        providerEnabled = locationManager.isProviderEnabled(provider);
                    } catch (Throwable e) {
                        providerEnabled = new ResultFailure(e);
                    }

                    if (providerEnabled instanceof ResultFailure) {
                        providerEnabled = Boolean.FALSE;
                    }

                    if ((Boolean) providerEnabled) {
                        try {
                            LocationManager locationManager = this.locationManager;
                            if (locationManager == null) {
                                KotlinSupport.throwUninitializedProperty("locationManager");
                                throw null;
                            }

                            // Updates arrive at most every 5000 ms and only after about 10 m of
                            // movement, delivered on the main looper.
                            locationManager.requestLocationUpdates(provider, 5000L, 10.0F, this, Looper.getMainLooper());
                        } catch (SecurityException ignored) {
                            // Coarse location alone may not cover gps; the network provider is
                            // still tried.
                        }
                    }
                }
                // If neither provider is enabled, isTracking remains true with no subscription,
                // and a later START does not request updates again.
                return START_STICKY;
            }
        }
        return START_STICKY;
    }
}
