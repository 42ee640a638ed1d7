package app.calllog;

import android.provider.CallLog;

import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.Activity_Incoming;

import java.util.Iterator;
import java.util.List;

import calllog.CallLogReader;
import calllog.ContactIdResolver;
import calllog.RecentCall;

/**
 * Looks for calls newer than the top entry. Each one found, oldest first, is either folded into the
 * top row or inserted above it.
 */
public class IncomingCallRefresher implements Runnable {
    public final Activity_Incoming activity;

    public IncomingCallRefresher(Activity_Incoming activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is refreshed until both loader and adapter exist.
        if (activity.loader == null || activity.adapter == null) return;

        // An empty callLogs keeps the previous window start; otherwise entry 0 must have a numeric
        // date, or parseLong throws.
        List<RecentCall> callLogs = activity.callLogs;

        // Only query calls newer than the latest one shown
        if (!callLogs.isEmpty()) activity.fromDate = Long.parseLong(callLogs.get(0).date) + 1;
        activity.toDate = ContactIdResolver.getEndTime();

        CallLogReader reader = new CallLogReader(App.instance, null);

        List<RecentCall> newCalls = reader.queryCallLogsInRange(null, activity.fromDate, activity.toDate, true);

        // Early return if list is empty
        if (newCalls.isEmpty()) return;

        RecentCall newCall = null;

        Iterator<RecentCall> it = newCalls.iterator();
        while (it.hasNext()) {
            // Each call of the query result is merged or inserted in turn, oldest first.
            newCall = it.next();

            boolean merged = false;

            if (activity.callLogs.size() > 0 && newCall.number != null
                    && activity.callLogs.get(0).number != null && newCall.callType == CallLog.Calls.OUTGOING_TYPE) {
                RecentCall latestItem = activity.callLogs.get(0);
                // Both numbers are stripped to digits and compared on their last 7 digits. "+1
                // 555-123-4567" and "5551234567" both reduce to "1234567" and match. Shorter
                // numbers are compared whole.
                String firstListItemNumber = latestItem.number.replaceAll("[^0-9]", "");
                String firstListItemLastDigits = (firstListItemNumber.length() > 7)
                        ? firstListItemNumber.substring(firstListItemNumber.length() - 7) : firstListItemNumber;

                String recentCallNumber = newCall.number.replaceAll("[^0-9]", "");
                String recentCallLastDigits = (recentCallNumber.length() > 7)
                        ? recentCallNumber.substring(recentCallNumber.length() - 7) : recentCallNumber;

                // A match counts as a repeat: count 1 becomes 2, and displayName becomes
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

            // An unmerged call is inserted only when it is outgoing; any other type leaves the list
            // unchanged.
            if (!merged && newCall.callType == CallLog.Calls.OUTGOING_TYPE) {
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
