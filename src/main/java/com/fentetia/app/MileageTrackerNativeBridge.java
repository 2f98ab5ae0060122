/*
 * Gives page JavaScript blocking dialogs and the device's locale list. alert and confirm run on
 * the bridge thread: each posts a task to the main looper together with a one-count latch, then
 * waits on that latch. confirm reads its answer from a BooleanHolder shared with the task once the
 * wait ends. getLocaleTags reaches the activity through its static weak reference.
 */
package com.fentetia.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import unnamed.AlertTask;
import unnamed.AppGlobals;
import unnamed.BaseActivity;
import unnamed.BooleanHolder;
import unnamed.ConfirmTask;
import unnamed.IterableText;
import unnamed.MainThreadTask;

/**
 * The "native" JavaScript interface exposed to the web UI.
 */
final class MileageTrackerNativeBridge {
    // Runs the dialog on the main thread and blocks until the latch is released
    @JavascriptInterface
    public final void alert(String message) throws InterruptedException {
        // A null message throws NullPointerException here, before anything is posted.
        message.getClass();
        AlertTask task = new AlertTask(message);
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new MainThreadTask(latch, 1, task));
        // Blocks the calling bridge thread with no timeout; it returns only once the latch reaches
        // zero.
        latch.await();
    }

    @JavascriptInterface
    public final boolean confirm(String message) throws InterruptedException {
        message.getClass();
        BooleanHolder result = new BooleanHolder();
        ConfirmTask task = new ConfirmTask(message, result);
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new MainThreadTask(latch, 1, task));
        latch.await();
        // Read only after await returns.
        return result.value;
    }

    @JavascriptInterface
    public final String getLocaleTags() {
        Reference ref = MileageTrackerActivity.activityRef;
        BaseActivity activity;
        // A missing, finishing or destroyed activity counts as absent, so its resources are never
        // read.
        if (ref == null || (activity = (BaseActivity) ref.get()) == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = null;
        }
        if (activity != null) {
            Resources res = activity.getResources();
            if (res != null) {
                Configuration config = res.getConfiguration();
                if (config != null) {
                    LocaleList configLocales = config.getLocales();
                    if (configLocales != null) {
                        ArrayList<String> tags = new ArrayList<>(10);
                        int size = configLocales.size();
                        for (int i = 0; i < size; i++) {
                            tags.add(configLocales.get(i).toLanguageTag());
                        }
                        // Tags are joined with commas; a locale list of en-US then de-DE gives
                        // "en-US,de-DE".
                        return IterableText.joinToString(AppGlobals.finishList(tags), ",", null, null, null, 62);
                    }
                }
            }
        }
        // Any missing link in the chain gives an empty string, not null or an error.
        return "";
    }

    public MileageTrackerNativeBridge() {}
}
