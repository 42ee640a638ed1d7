/*
 * Shows the call history for one number or one contact in a vertical RecyclerView, with a native
 * ad above it. The caller passes a JSON "model" extra. CallLogRecentInfoActivity.historyFlag
 * decides whether it is parsed as a RecentCall (flag 1) or as a ContactEntry, and the matching
 * loader runnable then runs on its own new thread with this activity. Window colours follow night
 * mode, and back simply finishes.
 */
package com.nornenia.icontact;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;

import app.contacts.ContactEntry;

import app.listeners.AssetCatalog;

import app.listeners.CallHistoryLoader;

import app.listeners.CallHistoryRefresher;

import calllog.CallLogReader;

import calllog.RecentCall;

import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.CallLogRecentInfoActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Call_History_Activity extends AppCompatActivity {
    public CallLogReader callLogReader;
    public RecyclerView historyList;
    public RelativeLayout noDataLayout;
    public ImageView backButton;
    public List<RecentCall> historyItems = new ArrayList<>();
    /**
     * Set only on the flag-1 path, before the refresher thread starts, so the activity handed to
     * CallHistoryRefresher already holds it. It stays null on the contact path.
     */
    public RecentCall callModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);

        AdManager.displayNativeAdSimple(this, (TemplateView) findViewById(R.id.my_template2));

        // The request (code 102) only shows the prompt; history loading below does not wait for
        // the answer.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 102);
        }
        // Built on the application instance rather than this activity, with null as its second
        // argument.
        this.callLogReader = new CallLogReader(App.instance, null);
        RelativeLayout toolbarLayout = (RelativeLayout) findViewById(R.id.relative);
        this.backButton = (ImageView) findViewById(R.id.back);
        TextView historyTitle = (TextView) findViewById(R.id.txthistory);
        TextView noHistoryText = (TextView) findViewById(R.id.txtnohistory);
        this.noDataLayout = (RelativeLayout) findViewById(R.id.rel_nodata);
        RelativeLayout moreOptionToolbar = (RelativeLayout) findViewById(R.id.relMoreOptionToolbar);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call_History_Activity.this.onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.callhistory);
        this.historyList = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));

        if (CallLogRecentInfoActivity.historyFlag == 1) {
            // Gson returns null for a missing extra, and the null checks below then skip the
            // refresher; a RecentCall without a number is skipped the same way.
            callModel = new Gson().fromJson(getIntent().getStringExtra("model"), new TypeToken<RecentCall>() {}.getType());
            if (callModel != null && callModel.number != null) {
                new Thread(new CallHistoryRefresher(this)).start();
            }
        } else {
            // Contact path: the parsed ContactEntry goes to CallHistoryLoader, which runs off the
            // main thread.
            ContactEntry contactItem = new Gson().fromJson(getIntent().getStringExtra("model"), new TypeToken<ContactEntry>() {}.getType());
            new Thread(new CallHistoryLoader(this, contactItem)).start();
        }
        if (AssetCatalog.isNightMode(this)) {
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            // Opaque white bar, with the light status bar flag for dark icons.
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * onResume, onPause and onDestroy add nothing beyond the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly instead of going through the default back handling.
        finish();
    }
}
