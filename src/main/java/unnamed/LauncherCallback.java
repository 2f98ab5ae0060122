/*
 * Acts on a permission answer according to its kind. Only a location grant leads anywhere, and it
 * runs the start-tracking task at once.
 */
package unnamed;

import android.content.Context;

/**
 * Takes a permission answer. The kind picks what follows: 0 (location) starts tracking when granted,
 * 1 (notifications) needs nothing more.
 */
public final class LauncherCallback {
    private final int kind;

    public LauncherCallback(int kind) {
        this.kind = kind;
    }

    void onResult(Context context, boolean granted) {
        if (kind == 0 && granted) {
            // With location granted, the start task starts the service.
            new MainThreadTask(context.getApplicationContext(), 2, null).run();
        }
    }
}
