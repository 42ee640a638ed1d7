/*
 * Checks the start-up screen with all permissions granted. Setup must clear the isFirstTime flag
 * in USER PREFS. Tapping Get Started, once the main looper has run what the tap posted, must open
 * the permission gate.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void getStartedWithEverythingGrantedOpensThePermissionGate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.grantAll();
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Because the read defaults to true, a false result proves that setup wrote the flag.
        assertFalse(app.getSharedPreferences("USER PREFS", 0).getBoolean("isFirstTime", true));

        start.findViewById(R.id.tvGetStarted).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Permission_Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
