/*
 * Screen titled "Missed Call" that lists call-log entries page by page below a native ad.
 * CallLogReader pages are fetched on background threads by LoadMissedTask, and each batch arrives
 * at onRecentsLoaded, which appends it to callLogs and counts pages. EndlessScrollListener then
 * calls loadMore for the next one. A local broadcast receiver restarts the list from page 0 when a
 * contact is added and schedules MissedCallRefresher otherwise. Reading starts only once
 * READ_CALL_LOG is granted; the permission-result and activity-result callbacks load the fromDate
 * to toDate range through loadMissedInRange.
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

import app.listeners.BaseSearchListener;
import app.listeners.AssetCatalog;

import ads.AdManager;

import app.calllog.MissedCallRefresher;

import calllog.CallLogAdapter;
import calllog.CallLogReader;
import calllog.CallLogSource;
import calllog.ContactIdResolver;
import calllog.EndlessScrollListener;
import calllog.LoadMissedTask;
import calllog.RecentCall;
import calllog.RecentsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Activity_Missed extends BaseSearchListener implements EndlessScrollListener.ScrollCallback,RecentsListener {
    /**
     * Shared with the adapter as the same instance, so every addAll or clear here must be followed
     * by notifyDataSetChanged for the list to redraw.
     */
    public List<RecentCall> callLogs = new ArrayList<>();
    public RecyclerView recyclerView;
    public CallLogAdapter adapter;
    public CallLogSource loader;
    public EndlessScrollListener scrollListener;
    public Set<String> selectedNumbers = new HashSet<>();
    /**
     * True after an empty batch; it blocks loadMore until a NewContactAdded broadcast resets it.
     */
    public boolean allLoaded = false;
    public boolean firstLoad = true;
    /**
     * Number of non-empty batches since the last reset; loadMore requests this page, not the one
     * passed by the scroll listener.
     */
    public int page = 0;
    public BroadcastReceiver receiver;
    /**
     * Range bounds from ContactIdResolver, fixed at creation and used by both range-load
     * callbacks.
     */
    public long fromDate;
    public long toDate;

    /**
     * A null batch leaves the list and counters as they are. An empty one ends paging. A non-empty
     * one is appended and advances page, so batches of 15, 15 and 0 end with page 2, 30 rows and
     * allLoaded true.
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

            // The adapter is created and attached on the first non-empty batch only; later batches
            // just refresh it.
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
     * Returns early before permission has created the loader and after the end was reached.
     * Otherwise it starts a thread for this.page.
     */
    @Override
    public void loadMore(int page) {

        if (allLoaded || loader == null) return;

        CallLogReader reader = (CallLogReader) loader;
        reader.numbers = selectedNumbers;
        reader.numbers = new HashSet<>();
        // One thread per request, so requests started close together can run at the same time.
        new Thread( new LoadMissedTask( reader, this.page ) ).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.fragment_all );
        AdManager.displayNativeAdSimple(this, findViewById(R.id.my_template2));

        // Computed once here; the range callbacks reuse these values.
        fromDate = ContactIdResolver.getStartTime( 10 );
        toDate= ContactIdResolver.getEndTime();

        RelativeLayout relativeLayout = findViewById( R.id.rel_main );
        recyclerView = (RecyclerView) findViewById( R.id.rv_all );
        TextView textView = findViewById(R.id.tv_title_lag);
        textView.setText( "Missed Call" );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this,RecyclerView.VERTICAL,false );
        scrollListener = new EndlessScrollListener( linearLayoutManager, this );
        // This slot is separate from the addOnScrollListener list, so the idle-state listener
        // added next leaves the endless-scroll listener in place.
        recyclerView.setOnScrollListener( scrollListener );



        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    linearLayoutManager.getItemCount();

                    if (linearLayoutManager.findFirstVisibleItemPosition() > -1)
                    {
                        for (int j = linearLayoutManager.findFirstVisibleItemPosition(); j < linearLayoutManager.findLastVisibleItemPosition(); j++)
                        {
                        }
                    }
                }
            }
        } );


        recyclerView.setLayoutManager( linearLayoutManager );
        // Missing READ_CALL_LOG defers loading to onRequestPermissionsResult after a code-102
        // request; otherwise page 0 is fetched right away.
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_CALL_LOG ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE}, 102 );

        } else {
            CallLogReader reader = new CallLogReader( this, this );
            loader = reader;
            reader.numbers = new HashSet<>();
            new Thread( new LoadMissedTask( reader, 0 ) ).start();
        }

        try {
            // A separate CALL_PHONE request is made when only that permission is missing, and
            // exceptions here are swallowed.
            if (ContextCompat.checkSelfPermission( Activity_Missed.this, Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.CALL_PHONE,}, 102 );
            }
        } catch (Exception e) {
        }


        // Created once per instance and shared by both registered actions.
        if (receiver == null)
        {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is matched ignoring case; CallDisconnected, the only other
                    // registered action, goes to the else branch.
                    if ( intent.getAction().equalsIgnoreCase( "NewContactAdded" ) )
                    {
                        Log.e( "onContactAdded", "onContactAdded" );
                        // With page back at 0 and allLoaded cleared, loadMore refills the emptied
                        // list from the start.
                        page = 0;
                        allLoaded = false;
                        callLogs.clear();
                        // The reload below is the pending load, so the redraw starts no other.
                        if (adapter != null)
                        {
                            scrollListener.isLoading = false;
                            adapter.notifyDataSetChanged();
                        }
                        // The argument is ignored because loadMore uses this.page; nothing loads
                        // if the loader does not exist yet.
                        loadMore( 10 );
                    }
                    else
                    {
                        Log.e( "notifyForDataSetChange", "notifyForDataSetChange" );
                        // MissedCallRefresher is posted with a 500 ms delay on the current
                        // thread's looper.
                        new Handler().postDelayed( new MissedCallRefresher( Activity_Missed.this ), 500 );
                    }
                }
            };
        }

        // Both actions deliver to the same receiver on the application-wide LocalBroadcastManager;
        // onDestroy removes both registrations with one call.
        LocalBroadcastManager.getInstance( App.instance ).registerReceiver( receiver, new IntentFilter( "CallDisconnected" ) );
        LocalBroadcastManager.getInstance( App.instance ).registerReceiver( receiver, new IntentFilter( "NewContactAdded" ) );

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark status icons on white. Night
        // mode uses 0 so the icons stay light.
        if (AssetCatalog.isNightMode( this ))
        {
            // In night mode the navigation bar uses color_divider_dark, the same color as the
            // status bar.
            getWindow().setNavigationBarColor(getResources().getColor( R.color.color_divider_dark ));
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
        // Any exception from unregistering is discarded.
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
     * Request code 200 loads the missed-call range. Without a loader, it is created if
     * READ_CALL_LOG is granted; otherwise a toast is shown and the method returns.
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
            ((CallLogReader) loader).loadMissedInRange( fromDate, toDate, selectedNumbers );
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
     * The request code and grant results are ignored; only the current READ_CALL_LOG state gates
     * the range load, so either code-102 request from onCreate can lead here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if (ContextCompat.checkSelfPermission( this, Manifest.permission.READ_CALL_LOG ) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (loader == null)
            loader = new CallLogReader( this, this );
        ((CallLogReader) loader).loadMissedInRange( fromDate, toDate, selectedNumbers );
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
