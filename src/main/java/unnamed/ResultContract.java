/*
 * Tells a launcher which permissions to request and how to read the answer back.
 */
package unnamed;

import android.content.pm.PackageManager;

/**
 * What a launcher asks for. The kind picks it: 6 asks for the one permission given to launch,
 * LOCATION for fine and coarse location.
 */
public class ResultContract {
    static final int LOCATION = 7;
    private final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    final String[] permissions(Object input) {
        if (kind == 6) {
            // For this kind, the launch input must be the permission name as a String.
            return new String[]{(String) input};
        }
        // Every kind except 6 requests both location permissions.
        return new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }

    /** One granted permission of those asked for is enough. */
    final boolean isGranted(int[] grantResults) {
        // An empty result array gives false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
