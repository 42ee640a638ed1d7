/*
 * Shows call log entries as a list that grows in pages as the user scrolls, with a native ad above
 * it. Each page is loaded on a new background thread: a LoadIncomingTask gets a CallLogReader and
 * the number of pages loaded so far. The reader is built with this activity, which implements
 * RecentsListener, and onRecentsLoaded appends each returned batch to callLogs and then creates or
 * refreshes the adapter. loadedPages and allLoaded hold the paging state between those calls. A
 * local broadcast receiver resets that state when a contact is added, or schedules a refresh when
 * a call ends. Loading starts only once READ_CALL_LOG is granted, either at creation or after a
 * permission or activity result.
 */
package com.nornenia.icontact.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.google.android.ads.nativetemplates.TemplateView;

import app.listeners.BaseSearchListener;
import app.listeners.AssetCatalog;

import ads.AdManager;
import app.calllog.OutgoingCallRefresher;
import calllog.CallLogAdapter;
import calllog.CallLogReader;
import calllog.CallLogSource;
import calllog.ContactIdResolver;
import calllog.EndlessScrollListener;
import calllog.LoadIncomingTask;
import calllog.RecentCall;
import calllog.RecentsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Activity_Outgoing extends BaseSearchListener implements EndlessScrollListener.ScrollCallback, RecentsListener {
    /**
     * Set once a load returns an empty batch; from then on loadMore starts no thread until a
     * NewContactAdded broadcast clears it.
     */
    public boolean allLoaded;
    public CallLogAdapter adapter;
    public EndlessScrollListener scrollListener;
    public CallLogSource callLogLoader;
    public List<RecentCall> callLogs;
    public Set<String> excludedNumbers;
    /**
     * Both range bounds are set once in onCreate and used only by the range query after a
     * permission or activity result.
     */
    public long fromTime;
    public boolean initialLoad;
    /**
     * Count of non-empty batches received so far; loadMore passes it to the next LoadIncomingTask.
     */
    public int loadedPages;
    public RecyclerView recyclerView;
    public BroadcastReceiver receiver;
    public long toTime;

    public Activity_Outgoing() {
        this.callLogs = new ArrayList();
        this.excludedNumbers = new HashSet();
        this.allLoaded = false;
        this.initialLoad = true;
        this.loadedPages = 0;
    }

    @Override
    public void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.fragment_all);
        TemplateView adTemplate = findViewById(R.id.my_template2);
        AdManager.displayNativeAdSimple(this, adTemplate);
        this.fromTime = ContactIdResolver.getStartTime(10);
        this.toTime = ContactIdResolver.getEndTime();
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_all);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.rel_main);
        TextView titleView = (TextView) findViewById(R.id.tv_title_lag);
        titleView.setText("Incoming Call");
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The endless-scroll listener gets this activity as its ScrollCallback, whose loadMore and
        // prepareScroll are implemented below.
        this.scrollListener = new EndlessScrollListener(layoutManager, this);
        this.recyclerView.setOnScrollListener(this.scrollListener);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.getItemCount();
                    if (layoutManager.findFirstVisibleItemPosition() > -1) {
                        for (int position = layoutManager.findFirstVisibleItemPosition(); position < layoutManager.findLastVisibleItemPosition(); position++) {
                        }
                    }
                }
            }
        });
        this.recyclerView.setLayoutManager(layoutManager);
        // Without READ_CALL_LOG, both permissions are requested with code 102 and loading waits
        // for onRequestPermissionsResult; with it, page 0 is loaded at once on a new thread.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE"}, 102);
        } else {
            CallLogReader callLogLoader = new CallLogReader(this, this);
            this.callLogLoader = callLogLoader;
            callLogLoader.numbers = new HashSet<>();
            new Thread(new LoadIncomingTask(callLogLoader, 0)).start();
        }
        try {
            // CALL_PHONE is checked on its own, so it is requested even when READ_CALL_LOG was
            // already granted; any exception here is swallowed.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, 102);
            }
        } catch (Exception e) {
        }
        // The receiver is created once per instance, and the same object is registered below for
        // both actions.
        if (this.receiver == null) {
            // Reloads the logs when a contact was added, otherwise refreshes the list shortly after a call ended
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the two registered actions reach this receiver, so any action other
                    // than NewContactAdded is CallDisconnected.
                    if (intent.getAction().equalsIgnoreCase("NewContactAdded")) {
                        Log.e("onContactAdded", "onContactAdded");
                        loadedPages = 0;
                        allLoaded = false;
                        callLogs.clear();
                        // The reload below is the pending load, so the redraw starts no other.
                        if (adapter != null) {
                            scrollListener.isLoading = false;
                            adapter.notifyDataSetChanged();
                        }
                        // loadMore does not use its argument; with loadedPages reset to 0, this
                        // asks for the first page again.
                        loadMore(10);
                    } else {
                        Log.e("notifyForDataSetChange", "notifyForDataSetChange");
                        // The refresh runs 500 ms later on the looper of the thread running
                        // onReceive.
                        new Handler().postDelayed(new OutgoingCallRefresher(Activity_Outgoing.this), 500L);
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(this.receiver, new IntentFilter("CallDisconnected"));
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(this.receiver, new IntentFilter("NewContactAdded"));
        // In night mode both bars take the dark divider colour and the flags are cleared to 0,
        // which drops the light-status-bar flag; the early return skips the light styling below.
        if (AssetCatalog.isNightMode(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_divider_dark));
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_divider_dark));
            return;
        }
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavi));
        getWindow().setStatusBarColor(Color.WHITE);
        // On the white status bar this flag switches the icons to dark so they stay visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager.unregisterReceiver drops every filter the receiver was registered
        // with, so one call covers both actions; failures are ignored.
        try {
            if (this.receiver != null) {
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(this.receiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 triggers loading; the loader is built lazily, and without
        // READ_CALL_LOG a toast is shown instead.
        if (200 == requestCode) {
            if (this.callLogLoader == null) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Call Permission not granted", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.callLogLoader = new CallLogReader(this, this);
            }
            ((CallLogReader) this.callLogLoader).loadIncomingInRange(this.fromTime, this.toTime, this.excludedNumbers);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant array are not checked; the permission is read again directly,
        // so a denial returns without loading.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Unlike the paged loadMore path, this queries the whole fromTime to toTime range with
        // excludedNumbers; only CallLogReader instances are assigned to callLogLoader in this
        // class, so the cast holds.
        if (this.callLogLoader == null) {
            this.callLogLoader = new CallLogReader(this, this);
        }
        ((CallLogReader) this.callLogLoader).loadIncomingInRange(this.fromTime, this.toTime, this.excludedNumbers);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void prepareScroll() {
    }

    @Override
    public void loadMore(int totalItemsCount) {
        // Once an empty page has marked the end, or while there is no loader, no load thread is
        // started.
        if (this.allLoaded || this.callLogLoader == null) {
            return;
        }
        // Each load gets a new, empty numbers set before its task starts.
        CallLogReader callLogReader = (CallLogReader) this.callLogLoader;
        callLogReader.numbers = this.excludedNumbers;
        callLogReader.numbers = new HashSet();
        // The page index passed is loadedPages: 0 before any batch, and 2 after two non-empty
        // batches.
        new Thread(new LoadIncomingTask(callLogReader, this.loadedPages)).start();
    }

    @Override
    public void onRecentsLoaded(List<RecentCall> newCalls) {
        Log.e("nkjnkh", "onCallLogLoaded: " + this.initialLoad);
        // isLoading is set before the null and empty checks, so it is set even when no rows
        // arrive.
        this.scrollListener.isLoading = true;
        // A null batch changes nothing and does not mark the end, so a later scroll can try again;
        // an empty batch sets allLoaded and stops further loads.
        if (newCalls == null) {
            return;
        }
        if (newCalls.size() == 0) {
            this.allLoaded = true;
            return;
        }
        // The page count rises only for non-empty batches; for example, batches of 10, 10 and then
        // 0 leave loadedPages at 2 and allLoaded true.
        this.loadedPages++;
        this.callLogs.addAll(newCalls);
        RecyclerView.Adapter<?> adapter = this.adapter;
        // The first batch creates the adapter over callLogs and attaches it; later batches only
        // notify it that the list has grown.
        if (adapter == null) {
            this.adapter = new CallLogAdapter(this, this.callLogs, R.layout.item_call_logs);
            new WeakReference<>(this.recyclerView);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        adapter.notifyDataSetChanged();
    }
}
