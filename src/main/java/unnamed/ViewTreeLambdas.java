/*
 * Shared view-parent and view-model-store tag functions, both SharedLambdas instances, for walking
 * up a view tree.
 */
package unnamed;

import com.fentetia.mileagetracker.R;

public final class ViewTreeLambdas {
    public static final SharedLambdas VIEW_PARENT = SharedLambdas.VIEW_PARENT;
    public static final SharedLambdas VIEW_MODEL_STORE_OWNER_TAG = new SharedLambdas(R.id.view_tree_view_model_store_owner);

    private ViewTreeLambdas() {}
}
