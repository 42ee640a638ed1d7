/*
 * Turns a list of RecentCall entries into call-history rows showing a direction icon, a call-type
 * label, a duration and a time. onCreateViewHolder inflates item_callhistory into a
 * CallHistoryViewHolder, which looks up the row's views once. onBindViewHolder maps the entry's
 * CallLog type constant, duration text and date text onto those views. Labels are read through
 * App.instance, so that object must be set before any row binds.
 */
package ui.list;

import static android.provider.CallLog.Calls.BLOCKED_TYPE;
import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static android.provider.CallLog.Calls.REJECTED_TYPE;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import calllog.RecentCall;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind. The adapter holds the caller's list itself rather than a
     * copy.
     */
    public List<RecentCall> calls;

    public CallHistoryAdapter(AppCompatActivity activity,
                              List<RecentCall> calls) {
        this.calls = calls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CallHistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_callhistory, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallHistoryViewHolder viewHolder = (CallHistoryViewHolder) holder;

        RecentCall data = calls.get(position);

        int iconDirectionRes;
        String callTypeName = "";
        // Each CallLog.Calls type gets its own label. Missed and outgoing calls get their own
        // icons, while blocked, rejected, incoming and unrecognised types share call_. An
        // unrecognised type leaves the label empty.
        if (data.callType == MISSED_TYPE) {
            iconDirectionRes = R.drawable.missed_call;
            callTypeName = App.instance.getString(R.string.missed_call);
        } else if (data.callType == BLOCKED_TYPE) {
            iconDirectionRes = R.drawable.call_;
            callTypeName = App.instance.getString(R.string.blocked_call);
        } else if (data.callType == REJECTED_TYPE) {
            iconDirectionRes = R.drawable.call_;
            callTypeName = App.instance.getString(R.string.rejected_call);
        } else if (data.callType == OUTGOING_TYPE) {
            iconDirectionRes = R.drawable.call_out;
            callTypeName = App.instance.getString(R.string.outgoing_call);
        } else if (data.callType == INCOMING_TYPE) {
            iconDirectionRes = R.drawable.call_;
            callTypeName = App.instance.getString(R.string.incoming_call);
        } else {
            iconDirectionRes = R.drawable.call_;
        }
        viewHolder.directionIcon.setImageResource(iconDirectionRes);
        viewHolder.typeText.setText("" + callTypeName);

        String durationText;
        // data.duration holds the duration in whole seconds as text; parseInt throws on non-numeric
        // text. For example, 125 gives "2m 5s" and 45 gives "45s".
        int seconds = Integer.parseInt(data.duration);
        if (seconds > 59) {
            durationText = seconds / 60 + "m " + seconds % 60 + "s";
        } else if (seconds > 59) {
            durationText = seconds / 0 + "h 0m " + seconds + "s";
        } else {
            // Zero also lands here and is shown as the raw text plus "s", so "0" gives "0s".
            durationText = data.duration + "s";
        }
        viewHolder.durationText.setText(durationText);

        String timeText;
        // data.date holds epoch milliseconds as text, and Long.valueOf throws on non-numeric text.
        Date date = new Date(Long.valueOf(data.date));
        Date current = new Date(System.currentTimeMillis());

        SimpleDateFormat formatter;
        // The Date getters compare year, month and day in the device's local time zone. A call
        // from today shows only the clock time, an earlier day of this year adds day and month,
        // and an older call also adds the year.
        if (current.getYear() == date.getYear() && current.getMonth() == date.getMonth()
                && current.getDate() == date.getDate()) {
            // hh is the 12-hour clock, so the a pattern is needed to tell AM from PM.
            formatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        } else {
            if (current.getYear() == date.getYear()) {
                formatter = new SimpleDateFormat("dd MMM hh:mm a", Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
            }
        }
        timeText = formatter.format(date);
        viewHolder.timeText.setText(timeText);


    }

    @Override
    public int getItemCount() {
        // Logs the list size at error level on every call, and RecyclerView calls this often.
        Log.e("getitemrecentt","getItemCount: "+ calls.size());
        return calls.size();

    }

    public class CallHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView typeText, durationText, timeText;
        public ImageView directionIcon;

        public CallHistoryViewHolder(final View itemView) {
            super(itemView);
            // Any exception while looking up the views is printed, and the fields after it stay
            // null. Binding then fails on the first null field.
            try {
                typeText = itemView.findViewById(R.id.callincoming);
                durationText = itemView.findViewById(R.id.callminut);
                timeText = itemView.findViewById(R.id.calltime);
                RelativeLayout rowLayout = itemView.findViewById(R.id.relative);
                directionIcon = itemView.findViewById(R.id.incomingimg);
                View divider = itemView.findViewById(R.id.v);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
