/*
 * Drives ActivitySplash through its timed hand-off. The background colour follows the NIGHT_MODE
 * preference, and about three seconds later the splash starts the next screen and finishes. The
 * next screen is StartUpActivity, Permission_Activity or MainActivity, depending on earlier runs
 * and granted permissions.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Nothing may start by 2900 ms, and the expected activity must have started by 3100 ms, which
     * bounds the delay. The started class name must then match next, with the splash finishing.
     */
    ActivitySplash splashFor(int expectedColor, Class<?> next) {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(expectedColor, ((ColorDrawable) splash.imgSplash.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(next.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void nightSplashOpensTheMainScreenWhenEverythingIsGranted() throws Exception {
        Fixtures.grantAll();
        app.getSharedPreferences("SHARED_PREF", 0).edit().putBoolean("NIGHT_MODE", true).commit();
        splashFor(Color.BLACK, MainActivity.class);
    }

    @Test
    public void daySplashOpensTheStartUpScreenFirstAndThePermissionGateLater() {
        // Without granted permissions the first splash goes to StartUpActivity; once that screen
        // has run, the next splash goes to the permission screen instead.
        splashFor(Color.WHITE, StartUpActivity.class);
        Robolectric.buildActivity(StartUpActivity.class).setup();
        splashFor(Color.WHITE, Permission_Activity.class);
    }
}
