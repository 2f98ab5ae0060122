/*
 * A ResultContract fixed to the location kind, so its launcher requests fine and coarse location
 * together.
 */
package unnamed;

import android.app.Activity;

/**
 * Asks for fine and coarse location; either one granted is enough.
 */
public final class ActivityPermissionContract extends ResultContract {
    public ActivityPermissionContract(Activity activity) {
        super(LOCATION);
    }
}
