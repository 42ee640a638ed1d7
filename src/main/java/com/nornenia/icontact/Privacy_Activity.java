/*
 * Shows the privacy screen with a simple native ad from AdManager, sets the status bar for night
 * or day, and closes on either the back arrow or system back.
 */
package com.nornenia.icontact;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;

import ads.AdManager;
import app.listeners.AssetCatalog;

public class Privacy_Activity  extends AppCompatActivity  {

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        TemplateView template = findViewById(R.id.my_template2);
        AdManager.displayNativeAdSimple(this, template);
        TextView title = findViewById(R.id.tv_title);
        TextView textView = findViewById(R.id.text);
        RelativeLayout relpriv = findViewById(R.id.relative);
        ImageView img = findViewById(R.id.img_back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
        // Night mode sets only a black status bar. Day mode also adds the light-status-bar flag,
        // so dark icons show on the white bar.
        if (AssetCatalog.isNightMode(this)){
            getWindow().setStatusBarColor(Color.BLACK);

        }else {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


    }


    @Override
    public void onBackPressed() {
        // System back closes the screen, as the back arrow does.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
