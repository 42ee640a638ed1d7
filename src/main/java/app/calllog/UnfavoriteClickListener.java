package app.calllog;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornenia.icontact.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Confirms in a bottom sheet, then unstars the contact. position is the row index captured when
 * the row was bound.
 */
public class UnfavoriteClickListener implements View.OnClickListener {
    public final FavoritesFragment.FavoritesAdapter adapter;
    public final int position;

    public UnfavoriteClickListener(FavoritesFragment.FavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            final BottomSheetDialog dialog = new BottomSheetDialog(adapter.fragment.v(), R.style.dialog_style);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.unfavourite_dailog);

            TextView confirmRemoval = dialog.findViewById(R.id.exit);
            confirmRemoval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.STARRED, 0);
                    // The contact _id is read before the item is removed from the list, because
                    // removal shifts later rows into this position. STARRED is cleared in the
                    // provider first, then the row leaves the adapter and is announced as one
                    // removed item.
                    adapter.fragment.v0().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id=" + adapter.items.get(position).getId(), null);
                    adapter.items.remove(position);
                    adapter.a.c(position, 1);
                    Toast.makeText(adapter.fragment.v(), "Removed Successfully......", Toast.LENGTH_SHORT).show();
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
