/*
 * Finds a view tree's lifecycle owner by walking from a view up through its View parents and
 * returning the first tag set under the lifecycle owner id.
 */
package unnamed;

import android.view.View;

import com.fentetia.mileagetracker.R;

public final class ViewTreeOwners {
    private static final SharedLambdas LIFECYCLE_OWNER_TAG = new SharedLambdas(R.id.view_tree_lifecycle_owner);

    private ViewTreeOwners() {}

    /** The first lifecycle owner tagged on the view or one of its parents, or null. */
    public static Object findLifecycleOwner(View view) {
        // The whole parent chain is listed and every tag is read before the first is taken, so the
        // walk is never cut short at a match.
        return SequenceUtils.firstOrNull(SequenceUtils.mapNotNull(SequenceUtils.generate(view, SharedLambdas.VIEW_PARENT), LIFECYCLE_OWNER_TAG));
    }
}
