/*
 * Builds and shows the overflow popup on a call-log detail screen. Before showing it, it scans
 * starred contacts for one whose phone matches the screen's number and retitles the favourite item
 * on a match. It then lets CallLogDetailActivity.updateBlockMenuTitle set the block item's title.
 * Item clicks go to an OptionsMenuItemClick that holds this object and the block item, so the
 * dialogs it opens can reach the activity and retitle that item.
 */
package app.calllog;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.CallLogDetailActivity;

import androidx.appcompat.widget.PopupMenu;

public class CallLogOptionsClick implements View.OnClickListener {
    public final CallLogDetailActivity activity;

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(R.menu.info_menu, popupMenu.getMenu());
        MenuItem blockItem = popupMenu.getMenu().findItem(R.id.block);
        MenuItem favouriteItem = popupMenu.getMenu().findItem(R.id.favourite);
        // Only starred contacts are scanned. A match sets activity.isFavourite, which later picks
        // the remove-favourite dialog over the add one.
        Cursor starredCursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?", new String[]{"1"}, "display_name ASC");

        // A null cursor only shows a toast. The popup still opens, and isFavourite keeps its
        // previous value.
        if (starredCursor == null) {
            Toast.makeText(activity, "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        } else if (starredCursor.getCount() > 0) {
            // mark the contact as favourite if one of the starred contacts has this number
            while (starredCursor.moveToNext()) {
                String contactId = starredCursor.getString(starredCursor.getColumnIndex("_id"));
                String name = starredCursor.getString(starredCursor.getColumnIndex("display_name"));
                String photoUri = starredCursor.getString(starredCursor.getColumnIndex("photo_uri"));
                Cursor phoneCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id =?", new String[]{contactId}, null);
                // Only the first phone row of each starred contact is checked, by exact string
                // match against activity.number.
                if (phoneCursor.moveToNext()) {
                    // Matching is exact, so formatting differences defeat it: "98765 43210" does
                    // not equal "9876543210".
                    if (phoneCursor.getString(phoneCursor.getColumnIndex("data1")).equals(activity.number)) {
                        activity.isFavourite = true;
                        favouriteItem.setTitle("Remove to favourite");
                        phoneCursor.close();
                        // Stops at the first matching contact. The phone cursor was closed just
                        // above and the starred cursor is closed after the loop.
                        break;
                    }
                }
                phoneCursor.close();
            }
            starredCursor.close();
        } else {
            starredCursor.close();
        }
        CallLogDetailActivity.updateBlockMenuTitle(activity, blockItem);
        // A new listener is made for each popup, so it holds this popup's own block item.
        popupMenu.setOnMenuItemClickListener(new OptionsMenuItemClick(this, blockItem));
        popupMenu.show();
    }

    public CallLogOptionsClick(CallLogDetailActivity callLogDetailActivity) {
        this.activity = callLogDetailActivity;
    }
}
