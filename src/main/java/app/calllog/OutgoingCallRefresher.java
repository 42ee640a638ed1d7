package app.calllog;

import android.provider.CallLog;

import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.Activity_Outgoing;

import java.util.Iterator;
import java.util.List;

import calllog.CallLogReader;
import calllog.ContactIdResolver;
import calllog.RecentCall;

/**
 * Finds calls newer than the top entry, then merges each, oldest first, into the top row or
 * inserts it above.
 */
public class OutgoingCallRefresher implements Runnable {
    public final Activity_Outgoing activity;

    public OutgoingCallRefresher(Activity_Outgoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skips the refresh while callLogLoader or adapter is missing.
        if (activity.callLogLoader == null || activity.adapter == null) return;

        // An empty callLogs keeps the previous window start. The first entry's date must parse as
        // a long.
        List<RecentCall> callLogs = activity.callLogs;

        // Only query calls newer than the latest one shown
        if (!callLogs.isEmpty()) activity.fromTime = Long.parseLong(callLogs.get(0).date) + 1;
        activity.toTime = ContactIdResolver.getEndTime();

        CallLogReader reader = new CallLogReader(App.instance, null);

        List<RecentCall> newCalls = reader.queryCallLogsInRange(null, activity.fromTime, activity.toTime, true);

        // Early return if list is empty
        if (newCalls.isEmpty()) return;

        RecentCall newCall = null;

        Iterator<RecentCall> it = newCalls.iterator();
        while (it.hasNext()) {
            // Each call of the query result is taken in turn, oldest first.
            newCall = it.next();

            boolean merged = false;

            if (activity.callLogs.size() > 0 && newCall.number != null
                    && activity.callLogs.get(0).number != null && newCall.callType == CallLog.Calls.INCOMING_TYPE) {
                RecentCall latestItem = activity.callLogs.get(0);
                // Non-digits are removed, then the last 7 digits are compared. "555.123.4567" and
                // "1-555-123-4567" both give "1234567". Numbers with 7 or fewer digits compare
                // whole.
                String firstListItemNumber = latestItem.number.replaceAll("[^0-9]", "");
                String firstListItemLastDigits = (firstListItemNumber.length() > 7)
                        ? firstListItemNumber.substring(firstListItemNumber.length() - 7) : firstListItemNumber;

                String recentCallNumber = newCall.number.replaceAll("[^0-9]", "");
                String recentCallLastDigits = (recentCallNumber.length() > 7)
                        ? recentCallNumber.substring(recentCallNumber.length() - 7) : recentCallNumber;

                // A match updates the top row in place: count 1 becomes 2, and the label reads
                // contactName + " (2)".
                if (firstListItemLastDigits.equals(recentCallLastDigits)) {
                    // Previous call exists, update the same item
                    latestItem.count += 1;
                    latestItem.displayName = latestItem.contactName + " (" + latestItem.count + ")";
                    latestItem.date = newCall.date;
                    latestItem.setCallType(String.valueOf(newCall.callType));
                    latestItem.isRead = newCall.isRead;
                    latestItem.duration = newCall.duration;
                    latestItem.phoneAccountId = newCall.phoneAccountId;
                    latestItem.photoUri = newCall.photoUri;
                    merged = true;
                }
            }

            // Without a merge, the call is inserted only when it is incoming. Other types are
            // ignored.
            if (!merged && newCall.callType == CallLog.Calls.INCOMING_TYPE) {
                activity.callLogs.add(0, newCall);
            }

            if (activity.adapter != null) {
                activity.adapter.items = activity.callLogs;
                activity.recyclerView.requestLayout();
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
