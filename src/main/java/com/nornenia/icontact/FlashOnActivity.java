/*
 * A settings screen that asks for camera and phone-state permissions, stores two on/off toggles
 * and seeds default timing values in shared preferences. All setup runs in onCreate: first the
 * layout and ads, then the "led_flash" switch backed by the Preferences singleton, then
 * setDefaultValues and printKeyHash, then the "flash" card backed by a StringListPrefs. The
 * default SharedPreferences and its editor are fields that setDefaultValues reuses, so they must
 * be assigned before it runs. System bar colours are set after the try block, so they apply even
 * when setup throws.
 */
package com.nornenia.icontact;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.TemplateView;

import app.listeners.AssetCatalog;
import app.listeners.StringListPrefs;

import ads.AdManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.common.Preferences;
import permission.PermissionState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FlashOnActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView back;
    public AppCompatImageView flashSwitchIcon;
    public SharedPreferences.Editor editor;
    public SharedPreferences sharedPreference;

    public SwitchCompat switchCompat;

    public StringListPrefs flashPrefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only the permissions still missing are requested, so a user who already granted both
        // sees no dialog from this block; the result comes back under request code 1232.
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE};
        List<String> requiredPermissions = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                requiredPermissions.add(perm);
            }
        }
        if (!requiredPermissions.isEmpty()) {
            String[] requestPermissions = requiredPermissions.toArray(new String[requiredPermissions.size()]);
            ActivityCompat.requestPermissions(this, requestPermissions, 1232);

        }

        try {

            setContentView(R.layout.activity_flash_on);

            sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

            editor = sharedPreference.edit();

            // The process-wide PermissionState flag skips this second check once it has been set
            // to true; otherwise the three permissions, INTERNET included, are checked again, and
            // a request with code 1 is made when any one is missing.
            if (!PermissionState.get().allGranted) {
                if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                        || (checkSelfPermission(
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                        || (checkSelfPermission(
                        Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)) {
                    PermissionState.get().allGranted = false;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}, 1);
                } else {
                    PermissionState.get().allGranted = true;
                }
            }
            // Fills the ad container views of this layout, so it has to run after setContentView.
            AdManager.displayNativeAd(this, (TemplateView) findViewById(R.id.my_template), (RelativeLayout) findViewById(R.id.ad_rl), (ImageView) findViewById(R.id.bannerimg), (FrameLayout) findViewById(R.id.framcustom));
            flashSwitchIcon = (AppCompatImageView) findViewById(R.id.imgSwitch);
            back = (ImageView) findViewById(R.id.back);
            CardView cardView = (CardView) findViewById(R.id.card1);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative);

            TextView backText = (TextView) findViewById(R.id.txtBack);

            RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar);

            TextView lightText = (TextView) findViewById(R.id.txtLight);



            back.setOnClickListener(this);

            switchCompat = findViewById(R.id.flash_switch);
            // The switch starts from the stored "led_flash" value and is off when the key has
            // never been written.
            boolean isFlashEnabled = Preferences.getInstance().prefs.getBoolean("led_flash", false);
            switchCompat.setChecked(isFlashEnabled);

            // Each toggle writes the new state through the Preferences singleton with commit,
            // which saves synchronously before the listener returns.
            switchCompat.setOnCheckedChangeListener(new SwitchCompat. OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Preferences pref = Preferences.getInstance();
                    pref.editor.putBoolean("led_flash", isChecked);
                    pref.editor.commit();
                }
            });


            boolean callFlashOn = sharedPreference.getBoolean("SW_CALL_OFF_ON", false);

            if (callFlashOn == true) {
                editor.putBoolean("SW_CALL_OFF_ON", true);

                editor.commit();
            }

            boolean outgoingFlashOn = sharedPreference.getBoolean("SW_OUTGOING_OFF_ON", false);

            if (outgoingFlashOn == true) {
                editor.putBoolean("SW_OUTGOING_OFF_ON", true);

                editor.commit();
            }
            // Fills in any missing timing values before the screen is used, keeping values that
            // are already saved.
            setDefaultValues();
            printKeyHash();

            // The listener runs only on a later click, by which time flashPrefs has been created
            // below; the icon is swapped to match the value just written, so the two stay in step.
            // Example: a stored true is rewritten as false and switch_off is shown.
            findViewById(R.id.cardflash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFlashPrefs().prefs.getBoolean("flash", false)) {
                        getFlashPrefs().prefs.edit().putBoolean("flash", false).apply();
                        flashSwitchIcon.setImageResource(R.drawable.switch_off);
                    } else {
                        getFlashPrefs().prefs.edit().putBoolean("flash", true).apply();
                        flashSwitchIcon.setImageResource(R.drawable.switch_on);
                    }

                }
            });
            // Created after the click listener is attached but before the read just below;
            // getFlashPrefs returns null until this line has run.
            flashPrefs = new StringListPrefs(this);
            // Sets the initial icon from the stored "flash" value, showing off when the key is
            // absent.
            if (getFlashPrefs().prefs.getBoolean("flash", false)) {
                flashSwitchIcon.setImageResource(R.drawable.switch_on);

            }else{
                flashSwitchIcon.setImageResource(R.drawable.switch_off);
            }

        } catch (Exception e) {
            // Any failure during setup is only logged; the steps after the throw are skipped and
            // onCreate goes on to colour the system bars.
            e.printStackTrace();
        }
        // Night mode gives both bars a dark colour and clears the UI flags, so status bar icons
        // draw light; day mode uses a white status bar with LIGHT_STATUS_BAR so its icons draw
        // dark.
        if (AssetCatalog.isNightMode(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));

            getWindow().getDecorView().setSystemUiVisibility(0);

            getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }


    // Logs the package name and the Base64 SHA hash of each signing certificate
    public void printKeyHash() {
        // A failed package lookup or a missing digest algorithm ends the loop with nothing logged;
        // any other exception prints a stack trace.
        try {

            PackageManager manager = getPackageManager();
            // One hash is logged per signing certificate.
            for (Signature signature : manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                // "SHA" selects SHA-1. Base64.DEFAULT appends a trailing newline to each logged
                // hash.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.d("Packagename==>:", getPackageName());
                Log.d("KeyHash:", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the flashPrefs field as is, which is null until onCreate creates it; the reads in
     * this class happen only after that point.
     */
    public final StringListPrefs getFlashPrefs() {
        StringListPrefs prefs = this.flashPrefs;
        if (prefs != null) {
            return prefs;
        }
        return null;

    }
    /**
     * For each timing key, a value that is missing or an empty string is replaced by its default,
     * written as a string so readers must parse it; non-empty values are kept even if they are not
     * numbers. Example: a first run finds no "ON_LENGTH_VALUE", getString returns "", and "500" is
     * written; a later run finds "500" and writes nothing. Relies on sharedPreference and editor
     * set in onCreate; when they are null the exception is caught and logged.
     */
    public final void setDefaultValues() {
        try {
            if (sharedPreference.getString("ON_LENGTH_VALUE", "") == null || sharedPreference.getString("ON_LENGTH_VALUE", "").isEmpty()) {
                // Each default is committed right away, so an exception on a later key still
                // leaves the earlier defaults saved.
                editor.putString("ON_LENGTH_VALUE", String.valueOf(500));
                editor.commit();
            }

            if (sharedPreference.getString("OFF_LENGTH_VALUE", "") == null || sharedPreference.getString("OFF_LENGTH_VALUE", "").isEmpty()) {
                editor.putString("OFF_LENGTH_VALUE", String.valueOf(500));
                editor.commit();
            }
            if (sharedPreference.getString("TIMES_VALUE", "") == null || sharedPreference.getString("TIMES_VALUE", "").isEmpty()) {
                editor.putString("TIMES_VALUE", String.valueOf(3));
                editor.commit();
            }

            if (sharedPreference.getString("OFF_LENGTH_VALUE_SMS", "") == null || sharedPreference.getString("OFF_LENGTH_VALUE_SMS", "").isEmpty()) {
                editor.putString("OFF_LENGTH_VALUE_SMS", String.valueOf(500));
                editor.commit();
            }

            if (sharedPreference.getString("OFF_LENGTH_VALUE_TIME", "") == null || sharedPreference.getString("OFF_LENGTH_VALUE_TIME", "").isEmpty()) {
                // This key defaults to 2, unlike the length keys that default to 500.
                editor.putString("OFF_LENGTH_VALUE_TIME", String.valueOf(2));
                editor.commit();
            }

            if (sharedPreference.getString("ON_LENGTH_VALUE_OUTGOING", "") == null || sharedPreference.getString("ON_LENGTH_VALUE_OUTGOING", "").isEmpty()) {
                editor.putString("ON_LENGTH_VALUE_OUTGOING", String.valueOf(500));
                editor.commit();
            }

            if (sharedPreference.getString("OFF_LENGTH_VALUE_OUTGOING", "") == null || sharedPreference.getString("OFF_LENGTH_VALUE_OUTGOING", "").isEmpty()) {
                editor.putString("OFF_LENGTH_VALUE_OUTGOING", String.valueOf(500));
                editor.commit();
            }
            if (sharedPreference.getString("TIMES_VALUE_OUTGOING", "") == null || sharedPreference.getString("TIMES_VALUE_OUTGOING", "").isEmpty()) {
                editor.putString("TIMES_VALUE_OUTGOING", String.valueOf(3));
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {

        // Closes the screen directly with finish instead of the default back handling.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; a click from any other view registered with this
        // listener does nothing.
        switch (v.getId()) {

            case R.id.back:

                onBackPressed();

                break;


        }
    }


}
