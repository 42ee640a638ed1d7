/*
 * Confirming in the sheet writes starred=0 for the row's contact to the Contacts provider. It then
 * removes the row from the list the adapter shares with its fragment, so the provider and the
 * screen change together.
 */
package app.calllog;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenia.icontact.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Confirms in a bottom sheet, then unstars the contact. The row index is read from holder when
 * the removal is confirmed.
 */
public class UnfavoriteClickListener implements View.OnClickListener {
    public final FavoritesFragment.FavoritesAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public UnfavoriteClickListener(FavoritesFragment.FavoritesAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // A new sheet is built on each click. Any exception while building it is printed, and
            // no sheet appears.
            final BottomSheetDialog dialog = new BottomSheetDialog(adapter.fragment.getActivity(), R.style.dialog_style);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.unfavourite_dailog);

            TextView confirmRemoval = dialog.findViewById(R.id.exit);
            confirmRemoval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Reading the position at confirm time, not bind time, keeps it correct after
                    // earlier removals have shifted the rows.
                    int position = holder.getAdapterPosition();
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.STARRED, 0);
                    // The id is read from items before the row is removed, so the update targets
                    // the contact this row was loaded from.
                    adapter.fragment.requireActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id=" + adapter.items.get(position).getId(), null);
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                    Toast.makeText(adapter.fragment.getActivity(), "Removed Successfully......", Toast.LENGTH_SHORT).show();
                }
            });

            TextView cancelRemoval = dialog.findViewById(R.id.cancel);
            cancelRemoval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
