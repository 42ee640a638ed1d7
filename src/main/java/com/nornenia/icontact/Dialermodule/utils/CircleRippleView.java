/*
 * Animates a progress value from 0 to 1, redraws on each frame and draws two concentric rings from
 * that value. startRipple owns the animator and onDetachedFromWindow stops it. onDraw reads only
 * progress and the view size.
 */
package com.nornenia.icontact.Dialermodule.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws white circles that grow from the centre and fade out, around the caller's photo.
 */
public class CircleRippleView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float progress = 0;

    public CircleRippleView(Context context) {
        super(context);
    }

    public CircleRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Repeats every 2 s until the view is detached. Calling it again restarts the ripple.
     */
    public void startRipple() {
        if (animator != null) {
            animator.cancel();
        }
        // The previous animator is cancelled above, so two animators never write progress at the
        // same time.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value, and invalidate schedules onDraw to use it.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Two rings half a cycle apart, each fading as it grows.
        for (int i = 0; i < 2; i++) {
            // For progress 0.7 on a 200 x 300 view, maxRadius is 100. Ring 0 has radius 70 and
            // alpha (int)(90 * 0.3) = 27; ring 1 has p = 0.2, radius 20 and alpha 72.
            float p = (progress + i * 0.5f) % 1f;
            paint.setColor(Color.WHITE);
            // setAlpha must follow setColor, since setting white resets the alpha to 255.
            paint.setAlpha((int) (90 * (1 - p)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
        }
    }
}
