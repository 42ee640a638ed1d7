/*
 * Keeps the context given at construction. bindViews does nothing here, so a subclass overrides it
 * to attach its views.
 */
package app.common;

import android.content.Context;
import android.view.View;

/**
 * Base of the panels that are bound to views of an existing layout instead of inflating their
 * own. Subclasses look up their views in bindViews.
 */
public class BasePanel {
    public Context context;

    public BasePanel(Context context) {
        this.context = context;
    }

    public void bindViews(View rootView) {
    }
}
