/*
 * Exercises the "native" JavaScript bridge of a launched activity. Dialog calls are made from a
 * worker thread, as the WebView makes them, and the bridge blocks there until a button is clicked
 * on the main looper. callAndShow and press split that into two steps: wait for the dialog to
 * appear, then click and let the handler run. Other tests check that locale tags follow the
 * configured order and that the page comes from the asset file byte for byte.
 */
package com.fentetia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private MileageTrackerActivity activity;
    private MileageTrackerNativeBridge host;

    @Before
    public void launch() {
        activity = Screen.launch().get();
        host = (MileageTrackerNativeBridge) Screen.bridge(activity, "native");
    }

    /** Calls the bridge off the main thread, as the WebView does, and waits for its dialog. */
    private static <T> FutureTask<T> callAndShow(Callable<T> call, AlertDialog previous) throws Exception {
        // The task stays unfinished after this returns, because the bridge call waits for a button
        // press.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time so a dialog
        // posted from the worker thread actually gets shown.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if no new dialog appeared in time, instead of waiting on a task that
        // would never complete.
        assertNotSame(previous, ShadowAlertDialog.getLatestAlertDialog());
        return task;
    }

    private static void press(int button) {
        // Idling after the click runs the button handler on the main looper, which is what
        // releases the blocked worker thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmAnswersTrueOnlyForOk() throws Exception {
        FutureTask<Boolean> ok = callAndShow(() -> host.confirm("Clear?"), null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ok.get(5, TimeUnit.SECONDS));

        // Passing the first dialog as previous makes the wait ignore it and hold out for the
        // second one.
        FutureTask<Boolean> cancel = callAndShow(() -> host.confirm("Clear?"), ShadowAlertDialog.getLatestAlertDialog());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(cancel.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void alertReturnsOnceClosed() throws Exception {
        FutureTask<Void> alert = callAndShow(() -> {
            host.alert("Gone");
            return null;
        }, null);
        assertEquals("Gone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Still running until the dialog is closed, so alert blocks just as confirm does.
        assertFalse(alert.isDone());
        press(DialogInterface.BUTTON_POSITIVE);
        alert.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void localeTagsInConfiguredOrder() {
        // The configuration is copied before editing, and locales are set US first, then Germany,
        // so the expected string shows order is kept.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocales(new LocaleList(Locale.US, Locale.GERMANY));
        activity.getResources().updateConfiguration(config, null);
        assertEquals("en-US,de-DE", host.getLocaleTags());
    }

    @Test
    public void pageIsServedFromTheAssets() throws Exception {
        WebView webView = Screen.webView(activity);
        // Calls the client's intercept hook directly with the asset URL. The expected bytes are
        // read from the source tree, relative to the test's working directory.
        WebResourceResponse page = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, "file:///android_asset/app.htm");
        assertEquals("text/html", page.getMimeType());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/app.htm")), page.getData().readAllBytes());
    }
}
