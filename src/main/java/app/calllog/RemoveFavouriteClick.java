/*
 * Confirms removal from the unfavourite bottom sheet. It dismisses the sheet, clears the
 * activity's isFavourite flag, and writes starred 0 to the contact row whose _id is the screen's
 * contactId. It then shows a toast and reloads the shared favourites fragment when one is set.
 */
package app.calllog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RemoveFavouriteClick implements View.OnClickListener {
    public final OptionsMenuItemClick menuClick;
    public final BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // CallLogOptionsClick only ever sets isFavourite to true, so it must be cleared here for
        // the next popup to offer adding again.
        menuClick.options.activity.isFavourite = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put("starred", 0);
        ContentResolver contentResolver = menuClick.options.activity.getContentResolver();
        // The selection is "_id=" plus contactId. The update count is not checked, so the toast
        // appears even if no row matched.
        contentResolver.update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id=" + menuClick.options.activity.contactId, null);
        Toast.makeText(menuClick.options.activity, "Remove Favourite Successfully", Toast.LENGTH_SHORT).show();

        // Skipped when the static fragment is null. The unstarred state in the provider stands
        // either way.
        if (MainActivity.sharedFavoritesFragment != null) {

            MainActivity.sharedFavoritesFragment.setupFavorites();
        }

    }

    public RemoveFavouriteClick(OptionsMenuItemClick optionsMenuItemClick, BottomSheetDialog bottomSheetDialog) {
        this.menuClick = optionsMenuItemClick;
        this.dialog = bottomSheetDialog;
    }
}
