/*
 * Refreshes the recents list held in RecentsFragment's static callLogs and adapter. When entries
 * exist, it reads calls dated after the top entry up to ContactIdResolver.getEndTime(), merges
 * each onto the top of the list, then rebinds the adapter and redraws. When the list is empty, it
 * checks READ_CALL_LOG and either requests it or starts a new CallLogReader from page 0. A
 * non-numeric top date ends the run through the NumberFormatException catch.
 */
package app.calllog;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nornenia.icontact.adsworld.App;

import java.util.List;

import calllog.CallLogReader;
import calllog.ContactIdResolver;
import calllog.RecentCall;

public class CallLogRefresher implements Runnable {
    public final RecentsFragment fragment;

    @Override
    public void run() {
        // Without a loader or an adapter, nothing is queried or redrawn.
        if (fragment.callLogLoader == null || RecentsFragment.adapter == null) {
            return;
        }
        Log.e("notifyForDataSetChange", "notifyForDataSetChange");
        try {
            if (RecentsFragment.callLogs.size() > 0) {
                // The range starts one past the top entry's date, so a top date of "1700000000000"
                // gives fromTime 1700000000001 and that call is not read again.
                fragment.fromTime = Long.parseLong(RecentsFragment.callLogs.get(0).date) + 1;
                fragment.toTime = ContactIdResolver.getEndTime();

                // This reader gets a null second argument, unlike the paging loader below, which
                // is given the fragment.
                CallLogReader reader = new CallLogReader(App.instance, null);
                List<RecentCall> newCalls = reader.queryCallLogsInRange(
                        null, fragment.fromTime, fragment.toTime, true);

                boolean merged = false;
                // Each new call is folded into or put above the top entry in turn, oldest first.
                if (!newCalls.isEmpty()) {
                    for (RecentCall newestCall : newCalls) {

                        // fold the call into the top entry when the last 7 digits of both numbers match
                        if (RecentsFragment.callLogs.size() > 0 && newestCall.number != null
                                && RecentsFragment.callLogs.get(0).number != null) {
                            RecentCall topCall = RecentsFragment.callLogs.get(0);
                            // Only digits are compared, and only the last seven of each number.
                            // For example, "+91 98765 43210" and "09876543210" both reduce to
                            // "6543210" and merge. Numbers of seven digits or fewer are compared
                            // whole.
                            String topNumber = topCall.number.replaceAll("[^0-9]", "");
                            String topLastDigits = topNumber.length() > 7
                                    ? topNumber.substring(topNumber.length() - 7) : topNumber;

                            String newNumber = newestCall.number.replaceAll("[^0-9]", "");
                            String newLastDigits = newNumber.length() > 7
                                    ? newNumber.substring(newNumber.length() - 7) : newNumber;

                            if (newLastDigits.equals(topLastDigits)) {
                                // The top entry absorbs the call: its count of 2 becomes 3 and
                                // displayName becomes contactName followed by " (3)". Its date,
                                // type, read state, duration, account and photo are replaced by
                                // the new call's values.
                                topCall.count++;
                                topCall.displayName = topCall.contactName + " (" + topCall.count + ")";
                                topCall.date = newestCall.date;
                                topCall.setCallType("" + newestCall.callType);
                                topCall.isRead = newestCall.isRead;
                                topCall.duration = newestCall.duration;
                                topCall.phoneAccountId = newestCall.phoneAccountId;
                                topCall.photoUri = newestCall.photoUri;
                                merged = true;
                            } else {
                                // A different number goes in at index 0 and becomes the top entry
                                // that the next new call is compared with.
                                RecentsFragment.callLogs.add(0, newestCall);
                                merged = true;
                            }
                        } else {
                            RecentsFragment.callLogs.add(0, newestCall);
                            merged = true;
                        }
                    }
                }
                // merged is true whenever any new call was found, whether it was folded in or
                // inserted.
                if (RecentsFragment.adapter != null && merged) {
                    // Points the adapter at the static list before notifying, so it shows the
                    // merged entries.
                    RecentsFragment.adapter.items = RecentsFragment.callLogs;
                    Log.e("hjhhjjhjh", "run: " + RecentsFragment.callLogs.size());
                    fragment.recyclerView.requestLayout();
                    RecentsFragment.adapter.notifyDataSetChanged();
                }

            } else {
                if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.READ_CALL_LOG") != PackageManager.PERMISSION_GRANTED) {
                    // Requests both permissions with code 102 and returns, leaving the list empty
                    // until a later run finds permission granted.
                    ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{"android.permission.READ_CALL_LOG", "android.permission.CALL_PHONE"}, 102);
                    return;
                }
                // A fresh reader is made on every empty-list run and starts from page 0, with the
                // fragment passed in.
                fragment.callLogLoader = new CallLogReader(fragment.getContext(), fragment);
                fragment.callLogLoader.loadPage(0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public CallLogRefresher(RecentsFragment recentsFragment) {
        this.fragment = recentsFragment;
    }
}
