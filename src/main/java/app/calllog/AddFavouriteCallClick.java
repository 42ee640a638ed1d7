/*
 * Handles the call row of the add-favourite bottom sheet. It closes the sheet, flags the detail
 * screen as favourite, writes starred 1 to the contact row whose _id is the activity's contactId,
 * confirms with a toast, and reloads the shared favourites fragment when one is set. It reaches
 * the activity through the OptionsMenuItemClick that built the sheet and that object's
 * CallLogOptionsClick.
 */
package app.calllog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.item.FavNumberData;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class AddFavouriteCallClick implements View.OnClickListener {
    public final OptionsMenuItemClick menuClick;
    public final BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The flag is set before the provider write, so the next tap on the favourite item opens
        // the remove sheet rather than this one.
        menuClick.options.activity.isFavourite = true;
        FavNumberData favNumberData = new FavNumberData();
        ContentValues contentValues = new ContentValues();
        contentValues.put("starred", 1);
        ContentResolver contentResolver = menuClick.options.activity.getContentResolver();
        // The selection is "_id=" joined with contactId and has no arguments. The returned row
        // count is ignored, so the toast appears even when no row matched.
        contentResolver.update(ContactsContract.Contacts.CONTENT_URI, contentValues, "_id=" + menuClick.options.activity.contactId, null);
        Toast.makeText(menuClick.options.activity, "Add to Favourite Successfully", Toast.LENGTH_SHORT).show();

        // The fragment is a static field and may be null. In that case only the refresh is
        // skipped, and the starred write above still stands.
        if (MainActivity.sharedFavoritesFragment != null) {

            MainActivity.sharedFavoritesFragment.setupFavorites();
        }
        favNumberData.setImage("call");

    }

    public AddFavouriteCallClick(OptionsMenuItemClick optionsMenuItemClick, BottomSheetDialog bottomSheetDialog) {
        this.menuClick = optionsMenuItemClick;
        this.dialog = bottomSheetDialog;
    }
}
