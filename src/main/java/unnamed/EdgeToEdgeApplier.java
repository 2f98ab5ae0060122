/*
 * Sets layout flags so content draws behind the status and navigation bars, then colours each bar
 * from its style according to the dark flags.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/**
 * Lets the content draw behind the system bars and colours the bars.
 */
public final class EdgeToEdgeApplier {
    public void apply(BarStyle statusStyle, BarStyle navStyle, Window window, View view, boolean statusDark, boolean navDark) {
        // These three flags lay the content out under both bars and keep that layout stable when
        // the bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Light bars take dark icons.
        if (!statusDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!navDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        // Example: statusDark false and navDark true give a status bar with dark icons and the
        // status lightScrim, and a navigation bar with light icons and the nav darkScrim.
        view.setSystemUiVisibility(flags);
        window.setStatusBarColor(statusStyle.scrim(statusDark));
        window.setNavigationBarColor(navStyle.scrim(navDark));
    }
}
