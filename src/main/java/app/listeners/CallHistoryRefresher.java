/*
 * Re-queries the call log for the single number in the activity's callModel and shows the result
 * in its history list. Every view change is posted to the main thread. Unlike CallHistoryLoader,
 * it covers one number rather than every number of a contact.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import calllog.ContactIdResolver;
import com.nornenia.icontact.Call_History_Activity;
import ui.list.CallHistoryAdapter;

public class CallHistoryRefresher implements Runnable {

	public final Call_History_Activity activity;

	@Override
	public void run() {
		// Overwrites the activity's list, so the adapter below shows only the results of this
		// query.
		activity.historyItems = activity.callLogReader.queryCallLogsByType(activity.callModel.number,
				ContactIdResolver.getStartTime(3),
				ContactIdResolver.getEndTime(), false, -1, 0);
		// A null result hides the list, on the main thread like the update below.
		if (activity.historyItems == null) {
			activity.historyList.post(() -> activity.historyList.setVisibility(View.GONE));
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A non-null but empty result keeps the list and shows the no-data layout.
					if (activity.historyItems.size() > 0) {
						activity.noDataLayout.setVisibility(View.GONE);
						activity.historyList.setAdapter(new CallHistoryAdapter(activity, activity.historyItems));
					} else {
						activity.noDataLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	public CallHistoryRefresher(Call_History_Activity ref) {
		activity = ref;
	}
}
