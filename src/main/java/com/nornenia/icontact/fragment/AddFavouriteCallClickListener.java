/*
 * Handles a tap on the call row of the add-to-favourites sheet. It closes the sheet, stars the
 * shown contact in the contacts provider, reloads the favourites page if one exists, and tags a
 * new FavNumberData with "call". The info screen is reached through the menu listener that built
 * the sheet.
 */
package com.nornenia.icontact.fragment;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import app.calllog.FavoritesFragment;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.item.FavNumberData;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class AddFavouriteCallClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MenuItemClickListener menuItemListener;

    public AddFavouriteCallClickListener(MenuItemClickListener menuItemListener, BottomSheetDialog dialog) {
        this.menuItemListener = menuItemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // With the flag set, the next favourite choice in the same screen opens the remove sheet
        // instead of this add sheet.
        menuItemListener.moreMenuListener.callLogActivity.isFavourite = true;
        FavNumberData favourite = new FavNumberData();
        ContentValues values = new ContentValues();
        values.put("starred", 1);
        // The selection appends contactId, the id that onCreate resolved from the shown number, so
        // only the contacts row with that _id gets starred = 1.
        menuItemListener.moreMenuListener.callLogActivity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id=" + menuItemListener.moreMenuListener.callLogActivity.contactId, null);
        Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Add to Favourite Successfully", Toast.LENGTH_SHORT).show();
        // The favourites page is held in a static field on MainActivity and is reloaded only when
        // that field is not null.
        FavoritesFragment favoritesFragment = MainActivity.sharedFavoritesFragment;
        if (favoritesFragment != null) {
            favoritesFragment.setupFavorites();
        }
        favourite.setImage("call");
    }
}
