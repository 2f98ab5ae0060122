/*
 * Checks a permission for the calling process with Context.checkSelfPermission, where
 * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
 */
package unnamed;

import android.content.Context;

public final class PermissionChecks {
    private PermissionChecks() {}

    /** 0 when the permission is granted. */
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
