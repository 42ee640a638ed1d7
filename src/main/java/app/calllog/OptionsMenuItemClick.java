/*
 * Dispatches clicks from the detail popup built by CallLogOptionsClick. Delete, favourite, block
 * and unblock each open a bottom sheet whose confirm control gets one of this package's click
 * classes. Each class is handed this object, so it can reach the activity through options and
 * retitle the block item held in menuItem. Share sends the contact as a vCard, other item ids are
 * consumed without action, and every path returns true.
 */
package app.calllog;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.CallLogDetailActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import calllog.ContactIdResolver;

public class OptionsMenuItemClick implements PopupMenu.OnMenuItemClickListener {
    public final CallLogOptionsClick options;
    public final MenuItem menuItem;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        BottomSheetDialog bottomSheetDialog;
        int itemId = item.getItemId();

        // Block is handled in the outer else. Of the other items, only delete and add-favourite
        // leave their sheet in bottomSheetDialog for the single show() at the end.
        if (itemId != R.id.block) {
            if (itemId == R.id.delete) {
                bottomSheetDialog = new BottomSheetDialog(this.options.activity, R.style.dialog_style);
                bottomSheetDialog.setCanceledOnTouchOutside(true);
                bottomSheetDialog.setContentView(R.layout.delete_dailog);

                ((TextView) bottomSheetDialog.findViewById(R.id.exit)).setOnClickListener(new DeleteContactClick(this, bottomSheetDialog));
                // This separate variable is effectively final, so the anonymous cancel listener
                // can capture it. bottomSheetDialog is assigned on more than one path and cannot
                // be captured.
                BottomSheetDialog deleteDialog = bottomSheetDialog;
                ((TextView) bottomSheetDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

            } else if (itemId == R.id.favourite) {
                // CallLogOptionsClick sets isFavourite when this number belongs to a starred
                // contact.
                if (options.activity.isFavourite) {

                    try {
                        BottomSheetDialog unfavouriteDialog = new BottomSheetDialog(options.activity, R.style.dialog_style);
                        unfavouriteDialog.setCanceledOnTouchOutside(true);
                        unfavouriteDialog.setContentView(R.layout.unfavourite_dailog);

                        ((TextView) unfavouriteDialog.findViewById(R.id.exit)).setOnClickListener(new RemoveFavouriteClick(this, unfavouriteDialog));
                        ((TextView) unfavouriteDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                unfavouriteDialog.dismiss();
                            }
                        });
                        unfavouriteDialog.show();

                    } catch (Exception unused) {

                    }
                    // The unfavourite sheet is shown inside the try, so this path returns before
                    // the shared show() below. An exception while building it leaves no sheet
                    // shown.
                    return true;

                } else {
                    BottomSheetDialog favouriteDialog = new BottomSheetDialog(options.activity, R.style.dialog_style);
                    favouriteDialog.setCanceledOnTouchOutside(true);
                    favouriteDialog.setContentView(R.layout.dialog_favorite);
                    RelativeLayout callRow = (RelativeLayout) favouriteDialog.findViewById(R.id.call);
                    RelativeLayout msgRow = (RelativeLayout) favouriteDialog.findViewById(R.id.msg);

                    TextView callNumberText = (TextView) favouriteDialog.findViewById(R.id.tv_number);
                    TextView msgNumberText = (TextView) favouriteDialog.findViewById(R.id.tv_number1);
                    // Both rows show the same number. The call and message handlers differ only in
                    // the tag they pass to FavNumberData.setImage.
                    callNumberText.setText(options.activity.number);
                    msgNumberText.setText(options.activity.number);

                    callRow.setOnClickListener(new AddFavouriteCallClick(this, favouriteDialog));
                    msgRow.setOnClickListener(new AddFavouriteMsgClick(this, favouriteDialog));
                    bottomSheetDialog = favouriteDialog;
                }
            } else if (itemId != R.id.share) {
                return true;
            } else {
                CallLogDetailActivity calllogDetail = this.options.activity;

                ContentResolver cr = calllogDetail.getContentResolver();
                // The contact id comes from ContactIdResolver.resolveContactId for the screen's
                // number and is concatenated into the selection.
                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.LOOKUP_KEY},
                        "_id = " + ContactIdResolver.resolveContactId(cr, calllogDetail.number),
                        null, null);
                // When no contact row is found, the lookup key falls back to an empty string.
                String lookupKey = cursor.moveToFirst() ? cursor.getString(0) : "";
                cursor.close();
                Uri shareUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(ContactsContract.Contacts.CONTENT_VCARD_TYPE);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.putExtra(Intent.EXTRA_SUBJECT, calllogDetail.name);
                // The intent is started directly, without a chooser, with the contact's name as
                // the subject.
                calllogDetail.startActivity(intent);
                return true;
            }
        } else {
            try {
                // Compares against the literal "Block", so updateBlockMenuTitle must use exactly
                // that title to reach the block dialog. Any other title opens the unblock dialog.
                if (menuItem.getTitle().equals("Block")) {
                    try {
                        BottomSheetDialog blockDialog = new BottomSheetDialog(options.activity, R.style.dialog_style);
                        blockDialog.setCanceledOnTouchOutside(true);
                        blockDialog.setContentView(R.layout.dialog_block_);
                        RelativeLayout blockRow = (RelativeLayout) blockDialog.findViewById(R.id.call);
                        TextView blockNumberText = (TextView) blockDialog.findViewById(R.id.tv_number);

                        // Only the row is wired to a confirm action. The sheet is cancelled by
                        // tapping outside it.
                        blockRow.setOnClickListener(new BlockNumberClick(this, blockDialog));
                        blockDialog.show();

                    } catch (Exception e) {

                        e.printStackTrace();
                        // A failure while building the sheet shows the same "Contact Empty" toast
                        // that BlockNumberClick uses.
                        Toast.makeText(options.activity, "Contact Empty", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                // Reached for any block item title other than exactly "Block". Its exit control
                // runs UnblockNumberClick.
                BottomSheetDialog unblockDialog = new BottomSheetDialog(options.activity, R.style.dialog_style);

                unblockDialog.setCanceledOnTouchOutside(true);
                unblockDialog.setContentView(R.layout.blockk_dailog);

                ((TextView) unblockDialog.findViewById(R.id.exit)).setOnClickListener(new UnblockNumberClick(this, unblockDialog));
                ((TextView) unblockDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        unblockDialog.dismiss();
                    }
                });
                unblockDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Only the delete and add-favourite paths get here, each having stored its sheet in
        // bottomSheetDialog.
        bottomSheetDialog.show();
        return true;
    }

    public OptionsMenuItemClick(CallLogOptionsClick callLogOptionsClick, MenuItem menuItem) {
        this.options = callLogOptionsClick;
        this.menuItem = menuItem;
    }
}
