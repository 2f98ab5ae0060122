/*
 * Holds the screen's web-view content and passes permission checks on to PermissionChecks, which
 * returns 0 when the permission is granted.
 */
package unnamed;

import android.content.Context;

import com.fentetia.app.WebViewFactory;

public final class ActivitySupport {
    /** The screen's content: the web view. */
    public static final ComposableContent mainContent = new ComposableContent(new WebViewFactory());

    private ActivitySupport() {}

    public static int checkPermission(Context context, String permission) {
        return PermissionChecks.check(context, permission);
    }
}
