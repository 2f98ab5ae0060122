/*
 * A FrameLayout that holds the one child built by its content's factory.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the view that its content's factory makes.
 */
public final class ContentView extends FrameLayout {
    private Object parentCompositionContext;

    public ContentView(Context context) {
        super(context);
    }

    public void setContent(ComposableContent content) {
        // Views from an earlier setContent are removed first, so the frame holds one child at a
        // time; the factory must return a View or the cast fails.
        removeAllViews();
        addView((View) content.factory.invoke(getContext()));
    }

    public void setParentCompositionContext(Object parent) {
        parentCompositionContext = parent;
    }
}
