/*
 * Settings tab built by onCreateView: it inflates the layout, colours it for the current night
 * mode and wires three kinds of rows. The dark-mode switch writes "NIGHT_MODE" to the
 * "SHARED_PREF" file and restarts MainActivity. The other switches go through bindSwitch to the
 * shared Preferences store. The text rows go through bindEntry, which opens a screen once
 * AdManager's dialog ad closes. rootView and textColor are set first in onCreateView because both
 * helpers read them.
 */
package app.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import ads.AdManager;
import app.calls.CallStrings;
import app.common.Preferences;
import app.listeners.AssetCatalog;

import com.nornenia.icontact.ActivitySettingFake;
import com.nornenia.icontact.FlashOnActivity;
import com.nornenia.icontact.KeypadwallpaperActivity;
import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.Privacy_Activity;
import com.nornenia.icontact.R;
import com.nornenia.icontact.VideoActivity;
import com.nornenia.icontact.fragment.BlockActivity;
import com.nornenia.icontact.fragment.QuickResponseActivity;

/**
 * Settings tab: the dark-mode and call switches, and the entries that open the feature screens.
 */
public class SettingsFragment extends Fragment {
    /**
     * Static, so it holds the most recently created view; bindSwitch and bindEntry look their rows
     * up in it.
     */
    public static View rootView;
    public int textColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        boolean nightMode = AssetCatalog.isNightMode(requireContext());
        rootView.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        // Set before any helper runs, since both helpers apply it to their rows.
        textColor = nightMode ? Color.WHITE : Color.BLACK;

        SwitchCompat darkSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_dark_mode);
        darkSwitch.setTextColor(textColor);
        // setChecked comes before the listener is attached, so showing the current mode does not
        // trigger the restart.
        darkSwitch.setChecked(nightMode);
        darkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit writes synchronously, so the value is stored before the new MainActivity
                // starts and reads it.
                requireContext().getSharedPreferences("SHARED_PREF", Context.MODE_PRIVATE).edit().putBoolean("NIGHT_MODE", b).commit();
                // A fresh MainActivity reads the new mode and, with startPage 1, opens on this page.
                AdManager.startPage = 1;
                Activity activity = requireActivity();
                // Starting a new MainActivity and finishing this one redraws the app in the new
                // mode instead of keeping the old views.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });
        bindSwitch(R.id.switch_caller_name, "caller_name_should_speak");
        bindSwitch(R.id.switch_voice_recog, "voice_recog");
        bindSwitch(R.id.switch_invert_pickup, CallStrings.invertPickUpAction);

        bindEntry(R.id.tv_flash, FlashOnActivity.class);
        bindEntry(R.id.tv_wallpaper, KeypadwallpaperActivity.class);
        bindEntry(R.id.tv_themes, VideoActivity.class);
        bindEntry(R.id.tv_quick_response, QuickResponseActivity.class);
        bindEntry(R.id.tv_block, BlockActivity.class);
        bindEntry(R.id.tv_fake_call, ActivitySettingFake.class);
        bindEntry(R.id.tv_privacy, Privacy_Activity.class);
        return rootView;
    }

    /**
     * The switch shows and writes a boolean of the "perfutilkey" preferences.
     */
    public void bindSwitch(int id, final String key) {
        SwitchCompat switchCompat = (SwitchCompat) rootView.findViewById(id);
        switchCompat.setTextColor(textColor);
        switchCompat.setChecked(Preferences.getInstance().getBoolean(key));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Preferences pref = Preferences.getInstance();
                // The one shared editor is used and committed at once, so each toggle is stored
                // before the listener returns.
                pref.editor.putBoolean(key, b);
                pref.editor.commit();
            }
        });
    }

    /**
     * The entry opens its screen after the dialog ad, as the other pages do.
     */
    public void bindEntry(int id, final Class<?> screen) {
        TextView entry = (TextView) rootView.findViewById(id);
        entry.setTextColor(textColor);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen opens from the ad's close callback, so after a tap nothing further
                // happens until the ad is dismissed.
                AdManager.showDialogAd(requireActivity(), new AdManager.AdCloseCallback() {
                    @Override
                    public void onAdClosed() {
                        // screen is whatever activity class was passed to bindEntry; it is started
                        // from this fragment's host activity.
                        startActivity(new Intent(getActivity(), screen));
                    }
                });
            }
        });
    }
}
