/*
 * Opens the settings page the way a user reaches it, then taps its entries and reports the screen
 * each one opens. open resets the providers and grants permissions before it starts MainActivity.
 * After the tab click it idles so the page is created, then reads the page from SettingsFragment's
 * static rootView.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.calllog.SettingsFragment;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings page as the user reaches it: the main screen, then its settings tab. */
public final class SettingsPage {

    private SettingsPage() {
    }

    /** Opens the main screen (permissions granted) on its settings page and returns the page. */
    public static View open() throws Exception {
        Fixtures.providers();
        Fixtures.grantAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return SettingsFragment.rootView;
    }

    /** Taps an entry of the settings page and returns the intent of the screen it opens. */
    public static Intent tap(int id) throws Exception {
        return tap(open(), id);
    }

    public static Intent tap(View page, int id) {
        page.findViewById(id).performClick();
        // Null when the tap started nothing; a single page can take several taps, each one taking
        // the next queued intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
