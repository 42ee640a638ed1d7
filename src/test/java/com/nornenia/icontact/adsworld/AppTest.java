package com.nornenia.icontact.adsworld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import app.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startPublishesTheAppOpensPreferencesAndSendsTheAdConfigRequest() throws Exception {
        App app = App.instance;
        assertSame(RuntimeEnvironment.getApplication(), app);
        // As in a fresh process: the preferences are opened on the first start and kept after.
        Preferences.instance = null;
        app.onCreate();
        SharedPreferences opened = Preferences.getInstance().prefs;
        assertSame(app.getSharedPreferences("perfutilkey", 0), opened);
        app.onCreate();
        assertSame(opened, Preferences.getInstance().prefs);

        // The request's address is the undecoded string, so Volley's workers fail it and the
        // failure comes back on the main thread.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ErrorListener").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowLog.getLogsForTag("ErrorListener").isEmpty());
    }
}
