/*
 * Asks for confirmation in a bottom sheet before unblocking the number at position. Confirming
 * removes the row from BlockActivity's blockAdapter, shows or hides that activity's empty view and
 * passes the number to BlockListManager. Cancelling or tapping outside only closes the sheet.
 */
package ui.list;

import android.view.View;
import android.widget.TextView;

import app.dialer.BlockListManager;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.BlockActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RemoveBlockClickListener implements View.OnClickListener {
    public final BlockListAdapter adapter;
    public final int position;

    public RemoveBlockClickListener(BlockListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // adapter.context must be a BlockActivity, because the confirm handler casts it.
        final BottomSheetDialog dialog = new BottomSheetDialog(adapter.context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.blockk_dailog);

        TextView exit = dialog.findViewById(R.id.exit);
        TextView cancel = dialog.findViewById(R.id.cancel);

        exit.setOnClickListener(view -> {
            dialog.dismiss();
            BlockActivity activity = (BlockActivity) adapter.context;
            // Read before the removal, because the removal shifts later entries down and the index
            // would then name the next number.
            String number = adapter.blockList.get(position).getPhnNumber();
            activity.blockAdapter.blockList.remove(position);
            activity.blockAdapter.notifyItemRemoved(position);
            activity.blockAdapter.notifyDataSetChanged();
            // The empty layout shows only once the last blocked number is gone.
            if (activity.blockAdapter.blockList.size() == 0) {
                activity.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                activity.emptyLayout.setVisibility(View.GONE);
            }
            BlockListManager.removeFromBlockList(number, activity);
        });

        cancel.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }
}
