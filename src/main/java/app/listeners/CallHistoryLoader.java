/*
 * Collects the recent calls for every phone number of one contact and shows them in the
 * call-history activity. run performs the queries on whichever thread executes it, then posts the
 * view changes to the main looper, because views may only be touched on that thread.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.contacts.ContactEntry;
import calllog.ContactIdResolver;
import calllog.RecentCall;
import com.nornenia.icontact.Call_History_Activity;
import com.nornenia.icontact.item.PhoneModel;
import ui.list.CallHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryLoader implements Runnable {

	public final Call_History_Activity activity;
	public final ContactEntry source;

	public CallHistoryLoader(Call_History_Activity ref, ContactEntry contact) {
		activity = ref;
		source = contact;
	}

	@Override
	public void run() {
		// Replaced before the queries run, so results from an earlier run are discarded rather
		// than merged.
		activity.historyItems = new ArrayList<>();
		List<PhoneModel> numbers = source.loadPhoneNumbers();
		// A contact with no number list is treated as having no numbers, which ends in the no-data
		// layout.
		if (numbers == null) {
			numbers = new ArrayList<>();
		}
		for (PhoneModel model : numbers) {
			String databaseCallNumber = model.getCallNumber();
			// Uses the same window and filter arguments as CallHistoryRefresher, so both classes
			// show the same range of calls.
			List<RecentCall> calls = activity.callLogReader.queryCallLogsByType(databaseCallNumber,
					ContactIdResolver.getStartTime(3),
					ContactIdResolver.getEndTime(), false, -1, 0);
			activity.historyItems.addAll(calls);
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Reads historyItems when the posted task runs, after every number's calls have
				// been added.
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
