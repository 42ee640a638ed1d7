/*
 * Shows the device call log in a paged RecyclerView and keeps it current. onCreateView must run
 * first, because onActivityCreated reads the static rootView it stores. onActivityCreated then
 * checks the call-log permission and either requests it or has a CallLogReader load page 0. Each
 * page comes back through onRecentsLoaded, and the next one is asked for in loadMore, with
 * loadCount as the page index. Local broadcasts reload the list when a contact is added and
 * schedule a refresh after a call disconnects. A popup menu opens one of three call-list screens
 * after a dialog ad closes.
 */
package app.calllog;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import calllog.CallLogAdapter;
import calllog.CallLogReader;
import calllog.CallLogSource;
import calllog.ContactIdResolver;
import calllog.EndlessScrollListener;
import calllog.RecentCall;
import calllog.RecentsListener;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.Activity_Incoming;
import com.nornenia.icontact.fragment.Activity_Missed;
import com.nornenia.icontact.fragment.Activity_Outgoing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Displays the list of {@link RecentCall}s stored in the call log.
 */

public class RecentsFragment extends Fragment implements EndlessScrollListener.ScrollCallback, RecentsListener {
    /**
     * Static, so every instance shares one list. Page 0 empties it and refills it, later pages
     * are appended, and it is the list handed to the adapter.
     */
    public static List<RecentCall> callLogs = new ArrayList<>();
    /**
     * Static like callLogs. It is set when the first page arrives and compared with the
     * RecyclerView's adapter for later pages.
     */
    public static CallLogAdapter adapter;
    /**
     * Static and set in onCreateView; onRequestPermissionsResult returns early while it is null.
     */
    public static View rootView;
    /**
     * This one set is given to the reader both for paging in loadMore and for the range loads
     * after a permission or activity result.
     */
    public Set<String> filterNumbers = new HashSet<>();
    public RecyclerView recyclerView;
    public BroadcastReceiver callLogReceiver;
    /**
     * These range bounds are computed once in onActivityCreated and used only by the range loads,
     * not by paging.
     */
    public long fromTime;
    public long toTime;
    public CallLogSource callLogLoader;
    public EndlessScrollListener scrollListener;
    /**
     * noCallLogs becomes true when a page comes back empty and stops loadMore until onContactAdded
     * clears it; loggable is only written to the log.
     */
    public boolean noCallLogs = false, loggable = true;
    public ImageView moreButton;
    /**
     * Counts the non-empty pages received and doubles as the next page index: after page 0 arrives
     * it is 1, so the next loadMore asks for page 1.
     */
    public int loadCount = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.fromTime = ContactIdResolver.getStartTime(10);
        this.toTime = ContactIdResolver.getEndTime();

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        recyclerView = rootView.findViewById(R.id.rv_recents);
        moreButton = rootView.findViewById(R.id.more_click);
        TextView titleText = rootView.findViewById(R.id.tv_title_lag);


        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // The scroll listener is given this fragment as its ScrollCallback, the interface whose
        // loadMore requests the next page.
        scrollListener = new EndlessScrollListener(layoutManager, this);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                if (getActivity() == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.getItemCount();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    if (first > -1) {
                        int last = layoutManager.findLastVisibleItemPosition();
                        for (int i = first; i < last; i++) {
                        }
                    }

                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);


        // Without READ_CALL_LOG, both READ_CALL_LOG and CALL_PHONE are requested under code 102
        // and no loader is made here. onRequestPermissionsResult then loads by time range instead
        // of page 0.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE}, 102);
        } else {
            // The reader gets this fragment as its listener and is kept in callLogLoader so that
            // loadMore can ask it for later pages.
            CallLogReader reader = new CallLogReader(getContext(), this);
            callLogLoader = reader;
            reader.loadPage(0);
        }

        try {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 102);
            }
        } catch (Exception e) {

        }

        // Initialize the CallLog Broadcast Receiver

        if (callLogReceiver == null) {
            // The receiver is built once per fragment instance and reused if onActivityCreated
            // runs again.
            callLogReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // NewContactAdded resets and reloads the list at once. Any other action, here
                    // CallDisconnected, posts a CallLogRefresher for this fragment after 500 ms.
                    // LocalBroadcastManager delivers on the main thread, so the no-argument
                    // Handler uses the main looper.
                    if (intent.getAction().equalsIgnoreCase("NewContactAdded"))
                        onContactAdded();
                    else {
                        new Handler().postDelayed(new CallLogRefresher(RecentsFragment.this), 500);
                    }
                }
            };


        }
        // One receiver is registered under two filters, and the single unregisterReceiver in
        // onDestroy removes it from both.
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(callLogReceiver, new IntentFilter("CallDisconnected"));
        LocalBroadcastManager.getInstance(App.instance).registerReceiver(callLogReceiver, new IntentFilter("NewContactAdded"));

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                popupMenu.getMenuInflater()
                        .inflate(R.menu.more_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each item first shows a dialog ad, and its screen is started only from
                        // onAdClosed.
                        switch (item.getItemId()) {
                            case R.id.incomingcall:
                                AdManager.showDialogAd(requireActivity(), new AdManager.AdCloseCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        startActivity(new Intent(getActivity(), Activity_Outgoing.class));
                                    }
                                });
                                break;
                            case R.id.missedcall:
                                AdManager.showDialogAd(requireActivity(), new AdManager.AdCloseCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        startActivity(new Intent(getActivity(), Activity_Missed.class));
                                    }
                                });
                                break;
                            case R.id.outgoingcall:
                                AdManager.showDialogAd(requireActivity(), new AdManager.AdCloseCallback() {
                                    @Override
                                    public void onAdClosed() {
                                        startActivity(new Intent(getActivity(), Activity_Incoming.class));
                                    }
                                });
                                break;

                        }
                        return true;
                    }
                });
                popupMenu.show();//showing popup menu
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (callLogReceiver != null)
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(callLogReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRecentsLoaded(@Nullable List<RecentCall> recentCalls) {
        Log.e("nkjnkh", "onCallLogLoaded: " + loggable);
        scrollListener.isLoading = true;
        // A null list is ignored without touching loadCount or noCallLogs, while an empty list
        // marks the log as exhausted. Either way isLoading has already been set above.
        if (recentCalls == null)
            return;

        if (recentCalls.size() == 0) {
            noCallLogs =
                    true;
            return;
        }
        // loadCount advances only for non-empty pages, so the next page index stays the same after
        // an empty one.
        loadCount++;

        // The first page replaces the list; later pages are appended to it.
        if (loadCount == 1)
            callLogs.clear();
        callLogs.addAll(recentCalls);
        Log.e("hjhhjjhjh", "onCallLogLoaded: " + callLogs.size());
        // For later pages, the list is refreshed in place if the RecyclerView still shows the
        // current static adapter; otherwise execution falls through and a new adapter is attached.
        // Example: with loadCount 3 and that adapter still attached, only notifyDataSetChanged
        // runs.
        if (loadCount > 1 && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A new adapter is built for the first page, and it wraps the shared static list.
        adapter = new CallLogAdapter(getActivity(), callLogs, R.layout.item_call_logs);
        new WeakReference<>(recyclerView);
        recyclerView.setAdapter(adapter);


    }

    ///////////////////////////////////////////////////////////////////////////
    // EndlessScrollListener.ScrollCallback interface
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void prepareScroll() {
    }

    /**
     * Ignores currentItemCount and requests page loadCount, so onContactAdded's call with 10 still
     * starts at page 0 after its reset. Nothing loads once noCallLogs is set or while no loader
     * exists.
     */
    @Override
    public void loadMore(int currentItemCount) {
        if (noCallLogs) {
            return;
        }

        if (callLogLoader != null) {
            // Every loader this class assigns is a CallLogReader, so the cast holds. The number
            // set is assigned to it again before each page.
            CallLogReader reader = (CallLogReader) callLogLoader;
            reader.numbers = filterNumbers;
            reader.loadPage(loadCount);
        }

    }


    /**
     * requestCode and grantResults are not read. READ_CALL_LOG is checked again directly, so any
     * result, even a CALL_PHONE-only one, leads to a range load once that permission is present.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Context context = getContext() == null ? App.instance : getContext();
        if (context == null || rootView == null)
            return;


        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
            return;

        // The loader is created here when the permission was missing at start-up and
        // onActivityCreated made no reader.
        if (callLogLoader == null) {
            callLogLoader = new CallLogReader(context, this);
        }
        ((CallLogReader) callLogLoader).loadCallsInRange(fromTime, toTime, filterNumbers);


    }


    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Resets paging so the next load starts over at page 0. With loadCount at 0, onRecentsLoaded
     * clears the list on the first page, and clearing noCallLogs lets loadMore run.
     */
    public void onContactAdded() {
        Log.e("onContactAdded", "onContactAdded");
        loadCount = 0;
        noCallLogs = false;
        // The static list is also cleared now, so the adapter shows it empty until page 0 arrives.
        callLogs.clear();
        // The reload below is the pending load, so the redraw starts no other.
        if (adapter != null && scrollListener != null) {
            scrollListener.isLoading = false;
            adapter.notifyDataSetChanged();
        }
        loadMore(10);
    }


    /**
     * Code 200 follows the same range-load path as a permission result, but it shows a toast and
     * stops when READ_CALL_LOG is missing. An existing loader is reused without that check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (200 == requestCode) {

            if (callLogLoader == null) {


                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "Call Permission not granted", Toast.LENGTH_SHORT).show();
                    return;
                }
                callLogLoader = new CallLogReader(getContext(), this);
            }
            ((CallLogReader) callLogLoader).loadCallsInRange(fromTime, toTime, filterNumbers);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    public RecentsFragment() {
    }


    /**
     * Stores the inflated view in the static rootView before returning it; onActivityCreated and
     * onRequestPermissionsResult read it from there.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_recents2, container, false);
        return rootView;
    }

}
