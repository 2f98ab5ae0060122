/*
 * Sets up the main screen: on creation it publishes itself through a static weak reference and
 * AppGlobals, finishes trips left active when the tracking service is not running, registers
 * permission launchers, styles the system bars edge to edge and installs the shared content view.
 * The JavaScript bridges read activityRef and AppGlobals.currentActivity, so onCreate sets both
 * first. onDestroy clears them only while they still point at this instance.
 */
package com.fentetia.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fentetia.app.mileage.MileageTrackingService;
import com.fentetia.mileagetracker.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import unnamed.ActivityPermissionContract;
import unnamed.ActivitySupport;
import unnamed.AppGlobals;
import unnamed.BarColors;
import unnamed.BarStyle;
import unnamed.BaseActivity;
import unnamed.ComposableContent;
import unnamed.ContentDefaults;
import unnamed.ContentView;
import unnamed.EdgeToEdgeApplier;
import unnamed.LauncherCallback;
import unnamed.ResultContract;
import unnamed.SequenceUtils;
import unnamed.SharedLambdas;
import unnamed.TripDatabase;
import unnamed.ViewTreeLambdas;
import unnamed.ViewTreeOwners;

/**
 * The main activity. It hosts the content view that holds the web view.
 */
public final class MileageTrackerActivity extends BaseActivity {
    /**
     * Lets readers reach the live activity without keeping it alive; callers must check both the
     * reference and its target for null and cast the raw result.
     */
    public static WeakReference activityRef;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        AppGlobals.currentActivity = this;
        Context applicationContext = getApplicationContext();
        // Only when no service is running are active trips finished; while the service runs they
        // are left open for it.
        if (!MileageTrackingService.isRunning) {
            TripDatabase.finishActiveTrips(new TripDatabase(applicationContext));
        }
        // Kept globally so other code can request permissions through this activity; onDestroy
        // clears it together with currentActivity.
        AppGlobals.permissionLauncher = registerForResult(new ActivityPermissionContract(this), new LauncherCallback(0));
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions, or an
        // already granted permission, launch no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivitySupport.checkPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            registerForResult(new ResultContract(6), new LauncherCallback(1)).launch("android.permission.POST_NOTIFICATIONS");
        }

        // Edge-to-edge system bar styles
        SharedLambdas isNightMode = SharedLambdas.IS_NIGHT_MODE;
        // The applier gets two styles, one fully transparent and one using the scrim colors; both
        // choose light or dark values through the same night-mode check.
        BarStyle transparentStyle = new BarStyle(Color.TRANSPARENT, Color.TRANSPARENT, isNightMode);
        BarStyle scrimStyle = new BarStyle(BarColors.lightScrim, BarColors.darkScrim, isNightMode);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        // Each dark-theme flag is computed from the decor view's current resources.
        boolean detectDarkTheme = (Boolean) isNightMode.invoke(resources);
        Resources resources1 = decorView.getResources();
        boolean detectDarkTheme1 = (Boolean) isNightMode.invoke(resources1);
        EdgeToEdgeApplier applier = new EdgeToEdgeApplier();
        Window window = getWindow();
        applier.apply(transparentStyle, scrimStyle, window, decorView, detectDarkTheme, detectDarkTheme1);

        ComposableContent content = ActivitySupport.mainContent;
        // The first child of the content frame is reused when it is already a ContentView, so a
        // second content view is not stacked on top.
        View existingComposeView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ContentView existingView;
        if (existingComposeView instanceof ContentView) {
            existingView = (ContentView) existingComposeView;
        } else {
            existingView = null;
        }
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(content);
            // The view is already in place, so owner tags and setContentView are skipped.
            return;
        }
        ContentView contentView = new ContentView(this);
        contentView.setParentCompositionContext(null);
        contentView.setContent(content);
        // Register this activity as the view tree owners when none is set yet
        View rootView = getWindow().getDecorView();
        // An owner is set only when none is found, so one already installed higher up is kept.
        if (ViewTreeOwners.findLifecycleOwner(rootView) == null) {
            rootView.setTag(R.id.view_tree_lifecycle_owner, this);
        }
        // Walks from the root view up through its parents, maps each view to its view-model-store
        // owner tag and takes the first non-null one; null means none exists.
        if (SequenceUtils.firstOrNull(SequenceUtils.mapNotNull(SequenceUtils.generate(rootView, ViewTreeLambdas.VIEW_PARENT), ViewTreeLambdas.VIEW_MODEL_STORE_OWNER_TAG)) == null) {
            rootView.setTag(R.id.view_tree_view_model_store_owner, this);
        }
        if (SequenceUtils.firstOrNull(SequenceUtils.mapNotNull(SequenceUtils.generate(rootView, SharedLambdas.VIEW_PARENT), SharedLambdas.SAVED_STATE_OWNER_TAG)) == null) {
            rootView.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }
        setContentView(contentView, ContentDefaults.layoutParams);
    }

    @Override
    public final void onDestroy() {
        // A recreated activity may already have replaced these globals in its onCreate; clearing
        // them without this check would drop the newer instance.
        if (AppGlobals.currentActivity == this) {
            AppGlobals.currentActivity = null;
            AppGlobals.permissionLauncher = null;
        }
        Reference ref = activityRef;
        if ((ref != null ? ref.get() : null) == this) {
            activityRef = null;
        }
        super.onDestroy();
    }
}
