/*
 * Handles the confirm button of the remove-favourite sheet. It closes the sheet, clears the
 * activity's isFavourite flag, and sets starred = 0 on the contact row whose _id is contactId. It
 * then reloads the favourites page held on MainActivity, if that page is set.
 */
package com.nornenia.icontact.fragment;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import app.calllog.FavoritesFragment;

import com.nornenia.icontact.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RemoveFavouriteClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MenuItemClickListener menuItemListener;

    public RemoveFavouriteClickListener(MenuItemClickListener menuItemListener, BottomSheetDialog dialog) {
        this.menuItemListener = menuItemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // With the flag cleared, the next favourite choice opens the add sheet again.
        menuItemListener.moreMenuListener.callLogActivity.isFavourite = false;
        ContentValues values = new ContentValues();
        values.put("starred", 0);
        // contactId is the id that onCreate resolved from the number, so this unstars the same row
        // that the add listeners starred.
        menuItemListener.moreMenuListener.callLogActivity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id=" + menuItemListener.moreMenuListener.callLogActivity.contactId, null);
        Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Remove Favourite Successfully", Toast.LENGTH_SHORT).show();
        FavoritesFragment favoritesFragment = MainActivity.sharedFavoritesFragment;
        if (favoritesFragment != null) {
            favoritesFragment.setupFavorites();
        }
    }
}
