/*
 * Bundles three one-argument functions into one UnaryFunction class, picked by an int kind fixed
 * at construction. Kind 0 masks the night bits of uiMode and returns a Boolean. Kind 1 returns the
 * parent only when it is a View, so a walk up the tree stops at the top. Any other kind is a
 * resource id passed to View.getTag.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewParent;

import com.fentetia.mileagetracker.R;

/**
 * Small functions on resources and views. The kind picks one: 0 tells from Resources whether night
 * mode is on, 1 gives a View's parent View (or null), and any other kind is a view tag id whose tag
 * it reads from a View.
 */
public final class SharedLambdas implements UnaryFunction {
    public static final SharedLambdas IS_NIGHT_MODE = new SharedLambdas(0);
    public static final SharedLambdas VIEW_PARENT = new SharedLambdas(1);
    /**
     * A tag kind works only while its id differs from 0 and 1, since those values select the other
     * branches.
     */
    public static final SharedLambdas SAVED_STATE_OWNER_TAG = new SharedLambdas(R.id.view_tree_saved_state_registry_owner);

    private final int kind;

    SharedLambdas(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object o) {
        switch (kind) {
            case 0:
                int night = ((Resources) o).getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                return night == Configuration.UI_MODE_NIGHT_YES;
            case 1:
                ViewParent parent = ((View) o).getParent();
                // A top-level view has a parent that is not a View, or none at all, and both cases
                // give null, which ends SequenceUtils.generate.
                return parent instanceof View ? parent : null;
            default:
                return ((View) o).getTag(kind);
        }
    }
}
