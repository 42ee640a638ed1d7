/*
 * Opens the settings page of MainActivity before each test and works it through the static
 * SettingsFragment.rootView. One test flips dark mode, then replays the restart intent in a
 * night-qualified configuration and checks the screen that comes back. The other toggles three
 * switches against their stored preferences and clicks seven entries against the activities they
 * start. Static state the tests change, AdManager.startPage and AppCompat's default night mode, is
 * set back afterwards.
 */
package app.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import ads.AdManager;
import app.calls.CallStrings;
import app.common.Preferences;

import com.nornenia.icontact.ActivitySettingFake;
import com.nornenia.icontact.FlashOnActivity;
import com.nornenia.icontact.KeypadwallpaperActivity;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.Privacy_Activity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.VideoActivity;
import com.nornenia.icontact.fragment.BlockActivity;
import com.nornenia.icontact.fragment.QuickResponseActivity;

import java.lang.reflect.Field;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void openSettings() throws Exception {
        Fixtures.providers();
        Fixtures.grantAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Running the main looper after the click lets the page switch and the fragment's view
        // creation finish before tests read rootView.
        main.settingButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void reset() {
        // Statics outlive a single test, so this is put back to 0 for the next one.
        AdManager.startPage = 0;
    }

    @Test
    public void darkModeSwitchReopensTheMainScreenOnSettingsInNightColours() throws Exception {
        SettingsFragment.rootView.findViewById(R.id.switch_dark_mode).performClick();
        // The switch must store NIGHT_MODE in SHARED_PREF and finish the current screen, which
        // then restarts.
        assertTrue(app.getSharedPreferences("SHARED_PREF", 0).getBoolean("NIGHT_MODE", false));
        assertTrue(main.isFinishing());

        Intent restart = shadowOf(app).getNextStartedActivity();
        // The old screen is torn down before its replacement is built from the recorded restart
        // intent.
        controller.pause().stop().destroy();
        // Activities of earlier tests stay registered with AppCompat, and a new night mode would
        // recreate them; the device is put in night mode as AppCompat asks.
        Field active = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        active.setAccessible(true);
        ((Collection<?>) active.get(null)).clear();
        RuntimeEnvironment.setQualifiers("+night");
        controller = Robolectric.buildActivity(MainActivity.class, restart).setup();
        MainActivity again = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The replacement is expected on pager item 4, the settings page the switch was clicked
        // on, with black backgrounds in night mode.
        assertEquals(4, again.viewPager.getCurrentItem());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Color.BLACK, ((ColorDrawable) again.mainLayout.getBackground()).getColor());
        assertEquals(Color.BLACK, ((ColorDrawable) SettingsFragment.rootView.getBackground()).getColor());
        controller.pause().stop().destroy();
        // The default night mode is static, so it is reset to keep later tests in day colours.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void switchesStoreTheirKeysAndEntriesOpenTheirScreens() {
        int[] switches = {R.id.switch_caller_name, R.id.switch_voice_recog, R.id.switch_invert_pickup};
        String[] keys = {"caller_name_should_speak", "voice_recog", CallStrings.invertPickUpAction};
        for (int i = 0; i < switches.length; i++) {
            CompoundButton toggle = SettingsFragment.rootView.findViewById(switches[i]);
            // The expected value is the reverse of the current state, so the check holds whatever
            // each switch starts at.
            boolean was = toggle.isChecked();
            toggle.performClick();
            // The key doubles as the failure message, naming which switch stored the wrong value.
            assertEquals(keys[i], !was, Preferences.getInstance().getBoolean(keys[i]));
        }
        int[] entries = {R.id.tv_flash, R.id.tv_wallpaper, R.id.tv_themes, R.id.tv_quick_response, R.id.tv_block,
                R.id.tv_fake_call, R.id.tv_privacy};
        Class<?>[] screens = {FlashOnActivity.class, KeypadwallpaperActivity.class, VideoActivity.class,
                QuickResponseActivity.class, BlockActivity.class, ActivitySettingFake.class, Privacy_Activity.class};
        for (int i = 0; i < entries.length; i++) {
            SettingsFragment.rootView.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes started intents in order, so each click is matched with
            // the one activity it started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
