/*
 * Checks under Robolectric that the running application is the App singleton and that its onCreate
 * opens the shared preferences file perfutilkey exactly once. Preferences.instance is cleared
 * first, so the first onCreate acts as in a new process. A second onCreate must then keep the same
 * SharedPreferences object.
 */
package com.nornenia.icontact.adsworld;

import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;

import app.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startPublishesTheAppAndOpensPreferences() {
        App app = App.instance;
        assertSame(RuntimeEnvironment.getApplication(), app);
        // As in a fresh process: the preferences are opened on the first start and kept after.
        Preferences.instance = null;
        app.onCreate();
        SharedPreferences opened = Preferences.getInstance().prefs;
        assertSame(app.getSharedPreferences("perfutilkey", 0), opened);
        app.onCreate();
        assertSame(opened, Preferences.getInstance().prefs);
    }
}
