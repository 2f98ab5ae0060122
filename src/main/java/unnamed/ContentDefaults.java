/*
 * Shared layout parameters that make a content view match its parent in both width and height.
 */
package unnamed;

import android.view.ViewGroup;

public final class ContentDefaults {
    /** The content view fills the window. */
    public static final ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private ContentDefaults() {}
}
