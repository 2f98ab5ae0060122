/*
 * Runs one of two pieces of main-thread work chosen by kind, with first and second holding that
 * kind's arguments. For kind 1, first is a CountDownLatch and second an AlertTask: the dialog is
 * shown on AppGlobals.currentActivity and the latch is released once it closes, so a caller
 * waiting on the latch resumes either way. Every other kind treats first as a Context and second
 * as an Activity or null, and either starts the tracking service or asks for location.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fentetia.app.mileage.MileageTrackingService;

import java.util.concurrent.CountDownLatch;

/**
 * Work posted to the main thread. The kind picks it: 1 shows a dialog task on the current activity
 * and releases the latch when the dialog closes; 2 starts tracking.
 */
public final class MainThreadTask implements Runnable {
    private final Object first;
    private final int kind;
    private final Object second;

    public MainThreadTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        // Any kind but 1 is taken as start-tracking, so its arguments must have that form or the
        // casts fail.
        if (kind == 1) {
            showDialog((CountDownLatch) first, (AlertTask) second);
        } else {
            startTracking((Context) first, (Activity) second);
        }
    }

    private static void showDialog(CountDownLatch latch, AlertTask task) {
        Activity activity = AppGlobals.currentActivity;
        // With no live activity to show it on, the caller is released at once.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            latch.countDown();
            return;
        }
        // The dismiss listener fires for OK, Cancel and back alike, so a shown dialog always
        // releases the latch when it closes.
        task.dialog(activity).setOnDismissListener(dialog -> latch.countDown()).show();
    }

    /** Starts the service when location is granted; else asks for it through the activity. */
    private static void startTracking(Context appCtx, Activity activity) {
        // Either location grant is enough, the same rule as ResultContract.isGranted.
        if (PermissionChecks.check(appCtx, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || PermissionChecks.check(appCtx, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            appCtx.startForegroundService(new Intent(appCtx, MileageTrackingService.class)
                    .setAction("com.fentetia.app.mileage.START"));
        } else if (activity != null) {
            // The request goes through the shared launcher registered on the activity; with no
            // activity, nothing is asked.
            AppGlobals.permissionLauncher.launch(null);
        }
    }
}
