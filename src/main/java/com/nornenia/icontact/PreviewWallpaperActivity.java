/*
 * Previews the chosen call wallpaper behind a sample contact name, number and profile image, with
 * a SwipeHintLayout and a native ad. The wallpaper address is read from the "USER PREFS" key
 * "CallWallpaper", falling back to StringCodec.decode of a fixed string plus "0.png". Tapping done
 * copies that value to "DoneCallWallpaper". It then hands AdManager.showDialogAd a callback that
 * opens SuccessPreviewActivity and finishes this screen.
 */
package com.nornenia.icontact;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;

import ads.AdManager;
import fakecall.ui.SwipeHintLayout;
import app.listeners.AssetCatalog;
import app.codec.StringCodec;

public class PreviewWallpaperActivity extends AppCompatActivity {

    public ImageView wallpaperimg,imgdone,profile;
    public TextView contactName,body,contactNumber;
    public ImageView back;
    public RelativeLayout swipeHintHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_wallpaper);
        TemplateView template = findViewById(R.id.my_template2);
        AdManager.displayNativeAdSimple(this, template);

        // These dark bar settings are overwritten by the night/day block further down.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));
        getWindow().getDecorView().setSystemUiVisibility(0);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));

        swipeHintHolder=findViewById(R.id.calladd);

        // The swipe hint is built in code and added as a child of the calladd layout.
        SwipeHintLayout swipeHint = new SwipeHintLayout(this);

        swipeHintHolder.addView(swipeHint);


        wallpaperimg = findViewById(R.id.imgwallpaper);
        imgdone= findViewById(R.id.imgdone);
        back= findViewById(R.id.back);
        contactName= findViewById(R.id.contactName);
        body= findViewById(R.id.text);
        contactNumber= findViewById(R.id.contactNumber);
        profile= findViewById(R.id.imgProfile);

        SharedPreferences sharedPreferences = getSharedPreferences("USER PREFS",MODE_PRIVATE);
        SharedPreferences.Editor editor= sharedPreferences.edit();

        String callWallpaper = sharedPreferences.getString("CallWallpaper",
                StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png");


        // One fixed address gets no image load. Instead the wallpaper view gets a light-gray
        // filter, and the icons and text are tinted black. Any other value is loaded by Glide
        // asynchronously, with the icons and text tinted white.
        if (callWallpaper.equals("https://wallpapers.example/cdwalpy/0.png")){

            wallpaperimg.setColorFilter(getResources().getColor(R.color.lightgray));
            profile.setColorFilter(getResources().getColor(R.color.black));

            back.setColorFilter(getResources().getColor(R.color.black));
            imgdone.setColorFilter(getResources().getColor(R.color.black));
            contactName.setTextColor(getResources().getColor(R.color.black));
            contactNumber.setTextColor(getResources().getColor(R.color.black));
            body.setTextColor(getResources().getColor(R.color.black));
        }else {
            profile.setColorFilter(getResources().getColor(R.color.white));
            imgdone.setColorFilter(getResources().getColor(R.color.white));
            back.setColorFilter(getResources().getColor(R.color.white));
            contactName.setTextColor(getResources().getColor(R.color.white));
            contactNumber.setTextColor(getResources().getColor(R.color.white));
            body.setTextColor(getResources().getColor(R.color.white));
            Glide.with(this).load(callWallpaper).into(wallpaperimg);

        }

        if (AssetCatalog.isNightMode(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));

        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.imgdone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences prefs = getSharedPreferences("USER PREFS",MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor =   prefs.edit();
                // The value is read again from preferences rather than reused from onCreate.
                // commit() writes it synchronously before the ad step begins.
                prefsEditor.putString("DoneCallWallpaper",prefs.getString("CallWallpaper",
                        StringCodec.decode("x3nGwN0uxJVlnI81X6LDTVrf00S1bHLrWQ2CpHy71Yh9rBreNq3uuwaE6Gw3x4D1") + "0.png")).commit();
                AdManager.showDialogAd(PreviewWallpaperActivity.this, () -> {
                    startActivity(new Intent(PreviewWallpaperActivity.this,SuccessPreviewActivity.class));
                    finish();
                });

            }
        });
    }

    /**
     * System back and the ll_back row both just finish this screen; only the done button saves a
     * choice.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
