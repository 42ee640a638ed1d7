/*
 * The view's padding at construction is kept as a base, and every dispatch of window insets
 * recomputes the padding from that base. The fast scroller gets the raw side and bottom insets,
 * with no top padding.
 */
package app.media;

import android.view.View;
import android.view.WindowInsets;

import me.zhanghai.android.fastscroll.FastScroller;

/**
 * Keeps a scrolling list clear of the system bars: the side and bottom insets are added to the
 * view's own padding, and the fast scroller gets the same insets so its track stays reachable.
 */
public class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final FastScroller fastScroller;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;

    public InsetsPaddingListener(View view, FastScroller fastScroller) {
        this.fastScroller = fastScroller;
        // Captured once here so repeated insets do not pile up: a base bottom of 16 px with a 48
        // px bar always gives 64 px.
        this.paddingLeft = view.getPaddingLeft();
        this.paddingRight = view.getPaddingRight();
        this.paddingBottom = view.getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(paddingLeft + insets.getSystemWindowInsetLeft(), view.getPaddingTop(),
                paddingRight + insets.getSystemWindowInsetRight(), paddingBottom + insets.getSystemWindowInsetBottom());
        fastScroller.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
