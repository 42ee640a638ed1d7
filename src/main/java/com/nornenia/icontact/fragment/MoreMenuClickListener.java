/*
 * Builds and shows the info screen's more popup each time the button is tapped. First it sets the
 * block item's title from the block list. It then scans the starred contacts, and when one of them
 * has the shown number as its first phone number it sets isFavourite on the activity and renames
 * the favourite item. The item set depends on whether the entry has a name. The click handler it
 * installs gets this object and the block item.
 */
package com.nornenia.icontact.fragment;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.nornenia.icontact.R;

public class MoreMenuClickListener implements View.OnClickListener {
    public final CallLogRecentInfoActivity callLogActivity;

    public MoreMenuClickListener(CallLogRecentInfoActivity callLogActivity) {
        this.callLogActivity = callLogActivity;
    }

    @Override
    public void onClick(View view) {
        // A new popup and menu are inflated on every tap, so titles and visibility are recomputed
        // each time.
        PopupMenu popupMenu = new PopupMenu(callLogActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.info_menu, popupMenu.getMenu());
        MenuItem blockItem = popupMenu.getMenu().findItem(R.id.block);
        MenuItem favouriteItem = popupMenu.getMenu().findItem(R.id.favourite);
        // The title must be set before MenuItemClickListener reads it, since that title chooses
        // between the block and unblock sheets.
        CallLogRecentInfoActivity.updateBlockTitle(callLogActivity, blockItem);
        CallLogRecentInfoActivity callLogRecentInfoActivity = callLogActivity;
        // Starred contacts are read in display-name order; a null cursor shows an error toast and
        // skips the favourite check.
        Cursor starred = callLogRecentInfoActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?", new String[]{"1"}, "display_name ASC");
        if (starred == null) {
            Toast.makeText(callLogRecentInfoActivity, "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        } else if (starred.getCount() > 0) {
            // Look for the shown number among the starred contacts' first phone numbers
            while (starred.moveToNext()) {
                String id = starred.getString(starred.getColumnIndex("_id"));
                starred.getString(starred.getColumnIndex("display_name"));
                starred.getString(starred.getColumnIndex("photo_uri"));
                // For each starred contact, its phone rows are queried and only the first row's
                // data1 is compared.
                Cursor phones = callLogRecentInfoActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id =?", new String[]{id}, null);
                if (!phones.moveToNext()) {
                    phones.close();
                    continue;
                }
                // The comparison is exact string equality. "98765 43210" does not match
                // "9876543210", and in that case the favourite item keeps its resource title.
                if (phones.getString(phones.getColumnIndex("data1")).equals(callLogRecentInfoActivity.contact.number)) {
                    // The flag is only ever set true here, so a value already set to true earlier
                    // in the screen is never cleared by this scan.
                    callLogRecentInfoActivity.isFavourite = true;
                    favouriteItem.setTitle("Remove to favourite");
                    phones.close();
                    break;
                }
                phones.close();
            }
            starred.close();
        } else {
            starred.close();
        }
        // An empty name shows add contact and hides favourite and delete; a named entry gets the
        // reverse.
        if (callLogActivity.contact.contactName.length() == 0) {
            popupMenu.getMenu().findItem(R.id.addcontact).setVisible(true);
            popupMenu.getMenu().findItem(R.id.favourite).setVisible(false);
            popupMenu.getMenu().findItem(R.id.delete).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.addcontact).setVisible(false);
            popupMenu.getMenu().findItem(R.id.favourite).setVisible(true);
            popupMenu.getMenu().findItem(R.id.delete).setVisible(true);
        }
        // The stored item is the block item, not the one that will be clicked, so the block and
        // unblock listeners can retitle it later.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, blockItem));
        popupMenu.show();
    }
}
