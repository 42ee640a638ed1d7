/*
 * Screen titled "Outgoing Call" that lists call-log entries page by page below a native ad.
 * CallLogReader pages are fetched on background threads by LoadOutgoingTask, and each batch
 * arrives at onRecentsLoaded, which appends it to callLogs and counts pages. EndlessScrollListener
 * then calls loadMore for the next one. A local broadcast receiver restarts the list from page 0
 * when a contact is added and schedules IncomingCallRefresher otherwise. Reading starts only once
 * READ_CALL_LOG is granted; the permission-result and activity-result callbacks load the fromDate
 * to toDate range instead of a page.
 */
package com.nornenia.icontact.fragment;

import android.Manifest;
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

import app.calllog.IncomingCallRefresher;

import calllog.CallLogAdapter;
import calllog.CallLogReader;
import calllog.CallLogSource;
import calllog.ContactIdResolver;
import calllog.EndlessScrollListener;
import calllog.LoadOutgoingTask;
import calllog.RecentCall;
import calllog.RecentsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Activity_Incoming extends BaseSearchListener implements  EndlessScrollListener.ScrollCallback, RecentsListener {
    /**
     * The adapter is built over this same list instance, so addAll and clear here change what it
     * shows; each change is followed by notifyDataSetChanged.
     */
    public List<RecentCall> callLogs = new ArrayList<>();
    public RecyclerView recyclerView;
    public CallLogAdapter adapter;
    public CallLogSource loader;
    public EndlessScrollListener scrollListener;
    public Set<String> selectedNumbers = new HashSet<>();
    /**
     * Set when an empty batch arrives; loadMore does nothing while it is true, and only the
     * NewContactAdded broadcast clears it.
     */
    public boolean allLoaded = false;
    public boolean firstLoad = true;
    /**
     * Counts the non-empty batches received since the last reset, and it decides which page
     * loadMore requests.
     */
    public int page = 0;
    public BroadcastReceiver receiver;
    /**
     * Bounds for the range loads in onActivityResult and onRequestPermissionsResult, taken from
     * ContactIdResolver when the screen is created.
     */
    public long fromDate;
    public long toDate;

    /**
     * A null batch changes nothing but the loading flag; an empty one marks the end; a non-empty
     * one is appended and advances page. For example, batches of 20, 20 and 0 leave page at 2, 40
     * rows shown and allLoaded true.
     */
    @Override
    public void onRecentsLoaded(List<RecentCall> recentCalls) {
        Log.e( "nkjnkh", "onCallLogLoaded: "+firstLoad );

        scrollListener.isLoading = true;

        if (recentCalls == null) return;

        if (recentCalls.size() == 0) {
            allLoaded = true;
        } else {
            page++;

            callLogs.addAll( recentCalls );

            // The first non-empty batch creates the adapter and attaches it; later batches only
            // refresh it.
            if (adapter == null) {
                adapter = new CallLogAdapter( this, callLogs, R.layout.item_call_logs );
                WeakReference<RecyclerView> listViewReference = new WeakReference<>( recyclerView );
                recyclerView.setAdapter( adapter );
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The page argument from the scroll listener is ignored; the request uses this.page. It also
     * returns early before the loader exists, which is the case while READ_CALL_LOG is not
     * granted.
     */
    @Override
    public void loadMore(int page) {
        if (allLoaded || loader == null) return;
        CallLogReader reader = (CallLogReader) loader;
        reader.numbers = selectedNumbers;
        reader.numbers = new HashSet<>();
        // Each page gets its own thread, so a page-0 load and a later page can be in flight at
        // once.
        new Thread( new LoadOutgoingTask( reader, this.page ) ).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.fragment_all );
        AdManager.displayNativeAdSimple( this, (TemplateView) findViewById( R.id.my_template2 ) );

        // The range is fixed at creation and reused by both range-load callbacks.
        fromDate = ContactIdResolver.getStartTime( 10 );
        toDate = ContactIdResolver.getEndTime();
        recyclerView = (RecyclerView) findViewById( R.id.rv_all );
        RelativeLayout relativeLayout = findViewById( R.id.rel_main );
        TextView textView = findViewById(R.id.tv_title_lag);
        textView.setText( "Outgoing Call" );

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this, RecyclerView.VERTICAL, false );
        scrollListener = new EndlessScrollListener( linearLayoutManager, this );
        // RecyclerView keeps the setOnScrollListener listener apart from those added with
        // addOnScrollListener, so the idle-state listener below does not replace the
        // endless-scroll one.
        recyclerView.setOnScrollListener( scrollListener );

        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    linearLayoutManager.getItemCount();

                    if (linearLayoutManager.findFirstVisibleItemPosition() > -1) {
                        for (int j = linearLayoutManager.findFirstVisibleItemPosition(); j < linearLayoutManager.findLastVisibleItemPosition(); j++) {
                        }
                    }
                }
            }
        } );

        recyclerView.setLayoutManager( linearLayoutManager );
        // Without READ_CALL_LOG, both permissions are requested under code 102 and loading waits
        // for onRequestPermissionsResult; with it, page 0 is fetched at once.
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_CALL_LOG ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE}, 102 );

        } else {
            CallLogReader reader = new CallLogReader( this, this );
            loader = reader;
            reader.numbers = new HashSet<>();
            new Thread( new LoadOutgoingTask( reader, 0 ) ).start();
        }
        try {
            // CALL_PHONE is requested on its own when only it is missing, and any exception from
            // the check or request is swallowed.
            if (ContextCompat.checkSelfPermission( Activity_Incoming.this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.CALL_PHONE,}, 102 );
            }
        } catch (Exception e) {
        }

        // The receiver is created once per activity instance and handles both registered actions.
        if (receiver == null)
        {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is compared ignoring case; any action other than NewContactAdded,
                    // which here can only be CallDisconnected, takes the refresher branch.
                    if ( intent.getAction().equalsIgnoreCase( "NewContactAdded" ) )
                    {
                        Log.e( "onContactAdded", "onContactAdded" );
                        // Resetting page and allLoaded before the reload makes loadMore fetch page
                        // 0 again into the emptied list.
                        page = 0;
                        allLoaded = false;
                        callLogs.clear();
                        // The reload below is the pending load, so the redraw starts no other.
                        if (adapter != null)
                        {
                            scrollListener.isLoading = false;
                            adapter.notifyDataSetChanged();
                        }
                        // The 10 is ignored, because loadMore reads this.page, which is now 0. The
                        // call does nothing if the loader was never created.
                        loadMore( 10 );
                    }
                    else
                    {
                        Log.e( "notifyForDataSetChange", "notifyForDataSetChange" );
                        // The refresher runs 500 ms later on the looper of the thread handling the
                        // broadcast.
                        new Handler().postDelayed( new IncomingCallRefresher( Activity_Incoming.this ), 500 );
                    }
                }
            };
        }

        // The same receiver is registered for both actions on the application-wide
        // LocalBroadcastManager; one unregisterReceiver in onDestroy removes both registrations.
        LocalBroadcastManager.getInstance( App.instance ).registerReceiver( receiver, new IntentFilter( "CallDisconnected" ) );
        LocalBroadcastManager.getInstance( App.instance ).registerReceiver( receiver, new IntentFilter( "NewContactAdded" ) );

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark icons on the white status bar.
        // Night mode clears it with 0.
        if (AssetCatalog.isNightMode( this ))
        {
            // The navigation bar is black in night mode and colorNavi otherwise.
            getWindow().setNavigationBarColor(getResources().getColor( R.color.black ) );
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor( R.color.color_divider_dark ));
        }
        else
        {
            getWindow().setNavigationBarColor( getResources().getColor( R.color.colorNavi ) );
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures while unregistering are ignored.
        try
        {
            if ( receiver != null )
            {
                LocalBroadcastManager.getInstance( App.instance ).unregisterReceiver( receiver );
            }
        }
        catch ( Exception e )
        {

        }
    }

    /**
     * Only request code 200 triggers a load. A missing loader is created when READ_CALL_LOG is
     * granted; otherwise a toast is shown and nothing loads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        if (200 == requestCode) {

            if (loader == null) {
                if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_CALL_LOG ) == PackageManager.PERMISSION_GRANTED) {
                    loader = new CallLogReader( this, this );
                } else {
                    Toast.makeText( this, "Call Permission not granted", Toast.LENGTH_SHORT ).show();
                    return;
                }
            }
            ((CallLogReader) loader).loadOutgoingInRange( fromDate, toDate, selectedNumbers );
        }
    }

    @Override
    public void prepareScroll() {
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The request code and grant results are not examined; the current READ_CALL_LOG state alone
     * decides, so results of either code-102 request made in onCreate reach the range load.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_CALL_LOG ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (loader == null)
            loader = new CallLogReader( this, this );
        ((CallLogReader) loader).loadOutgoingInRange( fromDate, toDate, selectedNumbers );
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
