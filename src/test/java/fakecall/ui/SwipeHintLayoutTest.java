/*
 * Checks two behaviours of the swipe-hint overlay. A newly built SwipeHintLayout colours both hint
 * texts, children 1 and 2, with c_default. The PulseView it holds must drop its scheduled
 * animation when the hosting preview activity is destroyed. The second test draws the icon once
 * and advances the main looper by 900 ms, so the animator Runnable is pending on the icon's
 * handler.
 */
package fakecall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.nornenia.icontact.PreviewWallpaperActivity;
import com.nornenia.icontact.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SwipeHintLayoutTest {

    @Test
    public void hintsTakeTheDefaultWallpaperColourLikeTheCallScreen() {
        Context context = RuntimeEnvironment.getApplication();
        SwipeHintLayout layout = new SwipeHintLayout(context);
        assertEquals(context.getColor(R.color.c_default), ((TextView) layout.getChildAt(1)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.c_default), ((TextView) layout.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void iconStopsBobbingWhenThePreviewCloses() {
        ActivityController<PreviewWallpaperActivity> preview = Robolectric.buildActivity(PreviewWallpaperActivity.class).setup();
        PulseView icon = ((SwipeHintLayout) preview.get().swipeHintHolder.getChildAt(0)).pulseView;
        icon.draw(new Canvas());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(icon.handler.hasCallbacks(icon.animator));
        // After pause, stop and destroy, the handler must hold no pending animator callback, so
        // the icon no longer reschedules itself.
        preview.pause().stop().destroy();
        assertFalse(icon.handler.hasCallbacks(icon.animator));
    }
}
