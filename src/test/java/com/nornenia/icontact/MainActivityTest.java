/*
 * Covers the main screen's pager and bottom bar, its back-button flow and exit sheet, and in-app
 * update handling. Each test starts from a freshly set-up MainActivity, built after test providers
 * and all permissions are in place. The main looper is then drained so posted setup work has run.
 * The controller is kept so lifecycle steps can be driven later. The update tests either swap in
 * FakeAppUpdateManager or send the install-status broadcast directly to reach the activity's
 * listener.
 */
package com.nornenia.icontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import app.calllog.SettingsFragment;
import app.listeners.AppUpdateHandler;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept for later lifecycle calls such as pause and stop. activity is the instance it built,
     * though one test replaces it with a second launch.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // The update library keeps one manager per process, bound to the first test's application.
        Field cached = Class.forName("com.google.android.play.core.appupdate.zzb").getDeclaredField("zza");
        // Clearing the static field makes the next manager request create a fresh one bound to
        // this test's application.
        cached.setAccessible(true);
        cached.set(null, null);
        // Providers and permissions are put in place before setup, so the activity's creation
        // already sees them.
        Fixtures.providers();
        Fixtures.grantAll();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs every task already queued on the main looper without advancing its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the image view's drawable was created from, which is how selected
     * and plain icons are told apart.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bottomButtonsSwitchPagesAndMarkTheirIcon() {
        // Pages map to buttons as contact 0, history 1, dialpad 2, favorite 3 and setting 4. Each
        // click marks its own button's icon as selected and returns the previously selected button
        // to its plain icon.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.select_contact, icon(activity.contactButton));

        activity.settingButton.performClick();
        assertEquals(4, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.setting_selected, icon(activity.settingButton));
        assertEquals(R.drawable.contact_img, icon(activity.contactButton));
        // On the settings page, the ad container inside the static SettingsFragment view must be
        // hidden.
        assertEquals(View.GONE, SettingsFragment.rootView.findViewById(R.id.ad_rl).getVisibility());

        activity.favoriteButton.performClick();
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.favorite_selected, icon(activity.favoriteButton));
        assertEquals(R.drawable.setting_img, icon(activity.settingButton));

        activity.historyButton.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.history_selected, icon(activity.historyButton));
        assertEquals(R.drawable.favorite_icon, icon(activity.favoriteButton));

        activity.dialpadButtonLayout.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.history_img, icon(activity.historyButton));

        activity.contactButton.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.select_contact, icon(activity.contactButton));
    }

    @Test
    public void backGoesToRecentsThenTheExitSheetClosesTheApp() {
        activity.settingButton.performClick();
        // Back from the settings page lands on history (page 1), and the stored currentPage under
        // USER PREFS reads 2 at this point.
        activity.onBackPressed();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(R.drawable.history_selected, icon(activity.historyButton));
        assertEquals(2, activity.getSharedPreferences("USER PREFS", 0).getInt("currentPage", 0));

        // A second back, already on history, shows the exit sheet instead of finishing. Its exit
        // view dismisses the sheet and finishes the activity.
        activity.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_exit).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterARelaunchGoesToRecentsFirst() {
        activity.historyButton.performClick();
        // A second launch, made after history was chosen in the first, must still go to page 1 on
        // back.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void installStateListenerFollowsStartAndStop() {
        // The broadcast names this package and carries install status 11, which the activity's
        // registered listener must turn into the "New app is ready!" snackbar.
        Intent downloaded = new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", activity.getPackageName()).putExtra("install.status", 11);
        activity.sendBroadcast(downloaded);
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("New app is ready!", text.getText().toString());

        // After pause and stop, no receiver may be left registered for the same intent, so the
        // listener follows the start/stop lifecycle.
        controller.pause().stop();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(downloaded).isEmpty());
    }

    @Test
    public void downloadedUpdateInstallsFromTheSnackbar() {
        // FakeAppUpdateManager replaces the activity's manager, and the activity's listener is
        // registered on it by hand, so the whole update flow runs without a real update service.
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        store.setUpdateAvailable(2);
        activity.appUpdateManager = store;
        store.registerListener(activity.installStateListener);
        // AppUpdateHandler receives info reporting an update with available version code 2 and
        // must start the flow that shows the confirmation dialog.
        store.getAppUpdateInfo().addOnSuccessListener(new AppUpdateHandler(activity));
        idle();
        assertTrue(store.isConfirmationDialogVisible());

        // Accepting, starting and completing the download move the fake through its states. The
        // completion reaches installStateListener, whose snackbar offers Install, and clicking it
        // must start the install.
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        idle();
        TextView install = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Install", install.getText().toString());
        install.performClick();
        assertTrue(store.isInstallSplashScreenVisible());
    }
}
