/*
 * Checks the flash-alert screen reached from the settings page. With the camera permission denied,
 * it asks for it during setup. It fills in default flash timings without overwriting a value
 * already stored. It keeps its switch and its card in two separate preference stores. Its status
 * bar turns dark once dark mode is switched on. The settings page view stays open for the whole
 * test so its dark-mode switch can be flipped at the end.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.common.Preferences;
import app.listeners.StringListPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.SettingsPage;

@RunWith(RobolectricTestRunner.class)
public class FlashOnActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void flashScreenFromSettingsStoresItsChoices() throws Exception {
        View page = SettingsPage.open();
        Intent open = SettingsPage.tap(page, R.id.tv_flash);
        assertEquals(FlashOnActivity.class.getName(), open.getComponent().getClassName());
        // Denying CAMERA before the screen is built makes the screen request that permission while
        // it is being set up.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        // A stored on-length of 700 must survive setup. The times and off-length keys, which are
        // left unset, must come out as 3 and 2.
        defaults.edit().putString("ON_LENGTH_VALUE", "700").commit();
        FlashOnActivity screen = Robolectric.buildActivity(FlashOnActivity.class, open).setup().get();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertEquals(Color.WHITE, screen.getWindow().getStatusBarColor());
        assertEquals("700", defaults.getString("ON_LENGTH_VALUE", null));
        assertEquals("3", defaults.getString("TIMES_VALUE", null));
        assertEquals("2", defaults.getString("OFF_LENGTH_VALUE_TIME", null));

        // Toggling the switch must mirror its state into led_flash in Preferences. The card
        // instead flips the separate flash flag in StringListPrefs, which is read before and after
        // the click.
        screen.switchCompat.setChecked(!screen.switchCompat.isChecked());
        assertEquals(screen.switchCompat.isChecked(), Preferences.getInstance().getBoolean("led_flash"));
        boolean flash = new StringListPrefs(app).prefs.getBoolean("flash", false);
        screen.findViewById(R.id.cardflash).performClick();
        assertEquals(!flash, new StringListPrefs(app).prefs.getBoolean("flash", false));
        screen.switchCompat.setChecked(false);

        ((SwitchCompat) page.findViewById(R.id.switch_dark_mode)).setChecked(true);
        // A screen built after the settings page's dark-mode switch is turned on must use the dark
        // divider color for its status bar.
        screen = Robolectric.buildActivity(FlashOnActivity.class, open).setup().get();
        assertEquals(app.getColor(R.color.color_divider_dark), screen.getWindow().getStatusBarColor());
    }
}
