package com.nornenia.icontact.fragment;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.nornenia.icontact.R;

/**
 * Builds and shows a new popup menu on each tap of the more button.
 */
public class MoreMenuClickListener implements View.OnClickListener {
    public final CallLogRecentInfoActivity callLogActivity;

    public MoreMenuClickListener(CallLogRecentInfoActivity callLogActivity) {
        this.callLogActivity = callLogActivity;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(callLogActivity, view);
        popupMenu.getMenuInflater().inflate(R.menu.info_menu, popupMenu.getMenu());
        MenuItem findItem = popupMenu.getMenu().findItem(R.id.block);
        MenuItem findItem2 = popupMenu.getMenu().findItem(R.id.favourite);
        // The block title is worked out from the block list before the menu shows, because
        // MenuItemClickListener reads it.
        CallLogRecentInfoActivity.updateBlockTitle(callLogActivity, findItem);
        CallLogRecentInfoActivity callLogRecentInfoActivity = callLogActivity;
        // All starred contacts, sorted by name. A null cursor only shows a toast, and the menu
        // still opens.
        Cursor query = callLogRecentInfoActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "starred=?", new String[]{"1"}, "display_name ASC");
        if (query == null) {
            Toast.makeText(callLogRecentInfoActivity, "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        } else if (query.getCount() > 0) {
            // Look for the shown number among the starred contacts' first phone numbers
            while (query.moveToNext()) {
                String string = query.getString(query.getColumnIndex("_id"));
                query.getString(query.getColumnIndex("display_name"));
                query.getString(query.getColumnIndex("photo_uri"));
                Cursor query2 = callLogRecentInfoActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id =?", new String[]{string}, null);
                // Only the first phone row of each contact is checked, and only by exact string
                // equality with the shown number.
                if (!query2.moveToNext()) {
                    query2.close();
                    continue;
                }
                if (query2.getString(query2.getColumnIndex("data1")).equals(callLogRecentInfoActivity.contact.number)) {
                    callLogRecentInfoActivity.isFavourite = true;
                    findItem2.setTitle("Remove to favourite");
                    query2.close();
                    break;
                }
                query2.close();
            }
            query.close();
        } else {
            query.close();
        }
        // An empty name means an unsaved number: Add contact is offered, and favourite and delete
        // are hidden.
        if (callLogActivity.contact.contactName.length() == 0) {
            popupMenu.getMenu().findItem(R.id.addcontact).setVisible(true);
            popupMenu.getMenu().findItem(R.id.favourite).setVisible(false);
            popupMenu.getMenu().findItem(R.id.delete).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.addcontact).setVisible(false);
            popupMenu.getMenu().findItem(R.id.favourite).setVisible(true);
            popupMenu.getMenu().findItem(R.id.delete).setVisible(true);
        }
        // The block item is passed on so the dialogs it opens can update its title.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, findItem));
        popupMenu.show();
    }
}
