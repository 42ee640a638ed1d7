/*
 * Sizes and places an ad container around its first child. onMeasure sizes the view to the visible
 * child measured with the parent's specs or, when there is none, to the ad size in pixels, then
 * applies the suggested minimums and the parent's limits. onLayout reads the child's measured
 * size, so a measure pass has to run before each layout for the centring to use current numbers.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import common.AdLog;

/**
 * {@link ViewGroup} that shows its first child centred in it.
 */
public final class AdView extends ViewGroup {
    protected AdView() {
        super(null);
    }

    public AdSize getAdSize() {
        throw null;
    }

    public String getAdUnitId() {
        throw null;
    }

    public void setAdSize(AdSize adSize) {
        throw null;
    }

    public void setAdUnitId(String adUnitId) {
        throw null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null || child.getVisibility() == GONE) {
            return;
        }
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // The child is centred inside this view's own bounds. For example, r - l = 320 and a width
        // of 300 give a childLeft of 10. An odd leftover loses its half pixel to integer division,
        // and a child wider than the view gets a negative offset.
        int childLeft = (r - l - width) / 2;
        int childTop = (b - t - height) / 2;
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        int width = 0;
        int height = 0;
        // With no child, or a GONE one, the size comes from the ad size. A NullPointerException
        // from getAdSize is logged, and both dimensions then stay 0.
        if (child == null || child.getVisibility() == GONE) {
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                AdLog.error("Unable to retrieve ad size.", e);
            }

            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }

        // Neither dimension falls below the suggested minimum, which comes from the view's minimum
        // size or background.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize returns the spec's size when it is EXACTLY and caps the result at it when it
        // is AT_MOST. For example, a wanted 320 under an AT_MOST 300 spec becomes 300.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public AdListener getAdListener() {
        throw null;
    }

    public void setAdListener(AdListener listener) {
        throw null;
    }
}
