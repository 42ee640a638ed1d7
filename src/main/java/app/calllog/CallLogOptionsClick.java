package app.calllog;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.CallLogDetailActivity;

import androidx.appcompat.widget.PopupMenu;

/**
 * Builds and shows the options popup for the call-log detail screen. The favourite and block
 * titles are set before it appears.
 */
public class CallLogOptionsClick implements View.OnClickListener {
    public final CallLogDetailActivity activity;

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenuInflater().inflate(R.menu.info_menu, popupMenu.getMenu());
        MenuItem findItem = popupMenu.getMenu().findItem(R.id.block);
        MenuItem findItem2 = popupMenu.getMenu().findItem(R.id.favourite);
        // Only starred contacts are scanned. A match sets activity.selected, which later picks
        // the remove-favourite dialog over the add one.
        Cursor cursorQuery = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?", new String[]{"1"}, "display_name ASC");

        if (cursorQuery == null) {
            Toast.makeText(activity, "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        } else if (cursorQuery.getCount() > 0) {
            // mark the contact as favourite if one of the starred contacts has this number
            while (cursorQuery.moveToNext()) {
                String string = cursorQuery.getString(cursorQuery.getColumnIndex("_id"));
                String string2 = cursorQuery.getString(cursorQuery.getColumnIndex("display_name"));
                String string3 = cursorQuery.getString(cursorQuery.getColumnIndex("photo_uri"));
                Cursor cursorQuery2 = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id =?", new String[]{string}, null);
                // Only the first phone row of each starred contact is checked, by exact string
                // match against activity.number.
                if (cursorQuery2.moveToNext()) {
                    if (cursorQuery2.getString(cursorQuery2.getColumnIndex("data1")).equals(activity.number)) {
                        activity.selected = true;
                        findItem2.setTitle("Remove to favourite");
                        cursorQuery2.close();
                        break;
                    }
                }
                cursorQuery2.close();
            }
            cursorQuery.close();
        } else {
            cursorQuery.close();
        }
        // This runs even when the starred query returned null, so the block title is always
        // refreshed.
        CallLogDetailActivity.updateBlockMenuTitle(activity, findItem);
        popupMenu.setOnMenuItemClickListener(new OptionsMenuItemClick(this, findItem));
        popupMenu.show();
    }

    public CallLogOptionsClick(CallLogDetailActivity callLogDetailActivity) {
        this.activity = callLogDetailActivity;
    }
}
