/*
 * Binds each response string to a row. A click on the row goes to CallActionHandler.reject for the
 * call screen's primary call and then dismisses the static sheet dialog. The list is held by
 * reference, and the row count follows its size.
 */
package ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;

import java.util.ArrayList;

import app.call.ui.IncomingCallFragment;
import app.calls.CallManager;
import helpers.CallActionHandler;

/**
 * Quick responses in the ringing screen's sheet. Tapping one rejects the ringing call with that
 * text as a message and closes the sheet.
 */
public class RingingQuickResponseAdapter extends RecyclerView.Adapter<RingingQuickResponseAdapter.ResponseViewHolder> {
    public Context context;
    public ArrayList<String> responses;

    public RingingQuickResponseAdapter(Context context, ArrayList<String> responses) {
        this.context = context;
        this.responses = responses;
    }

    @Override
    public ResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, and does not attach the row
        // to parent; the RecyclerView adds it.
        return new ResponseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quick_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(ResponseViewHolder holder, final int position) {
        holder.responseText.setText(responses.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a manager, parent activity or primary call, nothing is rejected, but the
                // sheet is still dismissed below.
                CallManager manager = CallManager.instance;
                if (manager != null && manager.parentActivity != null && manager.parentActivity.primaryCall != null) {
                    // The text is read at click time through the bound position; the
                    // ringing-screen test sees this as rejectCall with a message flag of true and
                    // that text.
                    CallActionHandler.reject(1, context, manager.parentActivity.primaryCall.call, responses.get(position));
                }
                if (IncomingCallFragment.quickResponseDialog != null) {
                    IncomingCallFragment.quickResponseDialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return responses.size();
    }

    public class ResponseViewHolder extends RecyclerView.ViewHolder {
        public TextView responseText;

        public ResponseViewHolder(View itemView) {
            super(itemView);
            responseText = itemView.findViewById(R.id.txtResponse);
        }
    }
}
