/*
 * Runs at the end of the dialer slide-out started by BottomDialerPanel.close: the dialer view is
 * hidden, the bottom part is shown in its place, and the panel's animating flag is cleared.
 */
package app.calls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideAnimationListener extends AnimatorListenerAdapter {
    public final BottomDialerPanel panel;

    public HideAnimationListener(BottomDialerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        panel.dialerView.setVisibility(View.GONE);
        panel.bottomPart.setVisibility(View.VISIBLE);
        panel.animating = false;
    }
}
