package app.calllog;

import android.provider.CallLog;

import com.nornenia.icontact.adsworld.App;
import com.nornenia.icontact.fragment.Activity_Missed;

import java.util.Iterator;
import java.util.List;

import calllog.CallLogReader;
import calllog.ContactIdResolver;
import calllog.RecentCall;

/**
 * Looks for calls newer than the top entry. Each one found, oldest first, is folded into the top row
 * or inserted above it.
 */
public class MissedCallRefresher implements Runnable {
    public final Activity_Missed activity;

    public MissedCallRefresher(Activity_Missed activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No refresh happens until both loader and adapter exist.
        if (activity.loader == null || activity.adapter == null) return;

        // An empty callLogs keeps the previous window start; otherwise its first entry's date must
        // parse as a long, or the next line throws.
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
            // Each call of the query result is used in turn, oldest first.
            newCall = it.next();

            boolean merged = false;

            if (activity.callLogs.size() > 0 && newCall.number != null
                    && activity.callLogs.get(0).number != null && newCall.callType == CallLog.Calls.MISSED_TYPE) {
                RecentCall latestItem = activity.callLogs.get(0);
                // Comparison uses digits only, last 7 of each. "(555) 123-4567" and "+15551234567"
                // both give "1234567". Numbers of 7 or fewer digits compare whole.
                String firstListItemNumber = latestItem.number.replaceAll("[^0-9]", "");
                String firstListItemLastDigits = (firstListItemNumber.length() > 7)
                        ? firstListItemNumber.substring(firstListItemNumber.length() - 7) : firstListItemNumber;

                String recentCallNumber = newCall.number.replaceAll("[^0-9]", "");
                String recentCallLastDigits = (recentCallNumber.length() > 7)
                        ? recentCallNumber.substring(recentCallNumber.length() - 7) : recentCallNumber;

                // A repeat call bumps the row's count, e.g. 2 to 3, and the label becomes
                // contactName + " (3)".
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

            // A call that was not merged is added at the top only if it is a missed call. Other
            // calls are dropped.
            if (!merged && newCall.callType == CallLog.Calls.MISSED_TYPE) {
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
