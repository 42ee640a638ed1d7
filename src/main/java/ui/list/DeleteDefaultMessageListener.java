/*
 * When tapped, deletes a quick response from QuickResponseAdapter's list, saves the list under
 * "responseKey" and redraws the rows.
 */
package ui.list;

import android.view.View;
import android.widget.Toast;

public class DeleteDefaultMessageListener implements View.OnClickListener {
    public final QuickResponseAdapter adapter;
    public final int position;
    public final QuickResponseAdapter.ResponseViewHolder holder;

    public DeleteDefaultMessageListener(QuickResponseAdapter adapter, int position, QuickResponseAdapter.ResponseViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Positions 0 to 3 hold the four default messages, and tapping them only shows a toast.
        // This check uses the position from bind time, while the removal uses the holder's current
        // position.
        if (position <= 3) {
            Toast.makeText(v.getContext(), "Can not edit or delete default message", Toast.LENGTH_SHORT).show();
        } else {
            // Position of the holder within its own adapter, -1 when it is not bound
            int adapterPosition = holder.getBindingAdapterPosition();
            adapter.responses.remove(adapterPosition);
            adapter.store.saveStringList("responseKey", adapter.responses);
            // Rebinding every row gives each listener a fresh position after the entries shift.
            adapter.notifyDataSetChanged();
        }
    }
}
