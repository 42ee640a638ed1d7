/*
 * Shows each string of the shared list in an inflated row and binds per-row edit and delete
 * listeners that receive this adapter and the row's position. The row count always tracks the
 * list's size.
 */
package ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.StringListPrefs;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.QuickResponseActivity;

import java.util.ArrayList;

/**
 * Quick-response rows with an edit and a delete button. The list is the activity's own, so changes
 * on either side show on the next bind.
 */
public class QuickResponseAdapter extends RecyclerView.Adapter<QuickResponseAdapter.ResponseViewHolder> {
    public ArrayList<String> responses;
    public StringListPrefs store;
    public ResponseSelectListener selectListener;

    public QuickResponseAdapter(QuickResponseActivity activity, ArrayList<String> responses) {
        this.responses = responses;
        // Each adapter makes its own StringListPrefs over the activity; the listeners, given this
        // adapter, can reach it through store.
        this.store = new StringListPrefs(activity);
    }

    @Override
    public ResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResponseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quick_response, parent, false));
    }

    @Override
    public void onBindViewHolder(ResponseViewHolder holder, int position) {
        holder.responseText.setText(responses.get(position));
        // The position is fixed at bind time, so after entries are added or removed the rows must
        // be rebound for clicks to act on the right index.
        holder.editButton.setOnClickListener(new EditQuickResponseListener(this, position));
        // The delete listener also receives the holder, unlike the edit listener.
        holder.deleteButton.setOnClickListener(new DeleteDefaultMessageListener(this, position, holder));
    }

    @Override
    public int getItemCount() {
        return responses.size();
    }

    public class ResponseViewHolder extends RecyclerView.ViewHolder {
        public TextView responseText;
        public View editButton, deleteButton;

        public ResponseViewHolder(View itemView) {
            super(itemView);
            responseText = itemView.findViewById(R.id.txtResponse);
            editButton = itemView.findViewById(R.id.imgEdit);
            deleteButton = itemView.findViewById(R.id.imgDelete);
        }
    }
}
