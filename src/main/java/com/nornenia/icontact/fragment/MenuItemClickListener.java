/*
 * Dispatches the choices of the info screen's more popup. Add contact launches the contacts insert
 * screen with result code 100, and share calls shareContact directly. Block, delete and favourite
 * each open a bottom sheet whose confirm control gets one of the package's click listeners, built
 * with this object and the sheet. Through this object those listeners reach the activity (via
 * moreMenuListener) and the popup's block item (via menuItem).
 */
package com.nornenia.icontact.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.nornenia.icontact.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

/**
 * One instance is created per popup show, so each set of sheets works on the activity and block
 * item of that popup.
 */
public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * This is the popup's block item, not the clicked item. Its title decides between the block
     * and unblock sheets, and both confirm listeners refresh it.
     */
    public final MenuItem menuItem;
    /**
     * Gives access to the activity through its callLogActivity field; the sheet listeners go
     * through it as well.
     */
    public final MoreMenuClickListener moreMenuListener;

    public MenuItemClickListener(MoreMenuClickListener moreMenuListener, MenuItem menuItem) {
        this.moreMenuListener = moreMenuListener;
        this.menuItem = menuItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every branch and the default return true, so every click counts as handled and the popup
        // closes.
        switch (item.getItemId()) {
            case R.id.addcontact:
                try {
                    // Same insert request as the info screen's add-contact button. Its result,
                    // with code 100, reaches CallLogRecentInfoActivity.onActivityResult, which
                    // refreshes the pages and closes the screen.
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                    intent.putExtra("phone", moreMenuListener.callLogActivity.contact.number);
                    intent.putExtra("name", moreMenuListener.callLogActivity.contact.contactName);
                    moreMenuListener.callLogActivity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(moreMenuListener.callLogActivity, "not_supported", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.block:
                try {
                    // Only an exact "Block" title opens the block sheet; any other title opens the
                    // unblock sheet. With an empty block list, updateBlockTitle leaves the title
                    // from the menu resource in place.
                    if (menuItem.getTitle().equals("Block")) {
                        try {
                            final BottomSheetDialog blockBottomSheetDialog = new BottomSheetDialog(moreMenuListener.callLogActivity, R.style.dialog_style);
                            blockBottomSheetDialog.setCanceledOnTouchOutside(true);
                            blockBottomSheetDialog.setContentView(R.layout.dialog_block_);
                            // The sheet's call row is stored on the activity and becomes the
                            // confirm control, handled by BlockContactClickListener.
                            moreMenuListener.callLogActivity.callLayout = blockBottomSheetDialog.findViewById(R.id.call);
                            CallLogRecentInfoActivity callLogActivity = moreMenuListener.callLogActivity;
                            TextView numberView = blockBottomSheetDialog.findViewById(R.id.tv_number);
                            Objects.requireNonNull(callLogActivity);
                            moreMenuListener.callLogActivity.callLayout.setOnClickListener(new BlockContactClickListener(this, blockBottomSheetDialog));
                            blockBottomSheetDialog.show();
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure while building the block sheet shows "Contact Empty" and
                            // still reports the click as handled.
                            Toast.makeText(moreMenuListener.callLogActivity, "Contact Empty", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    // The unblock sheet has an exit label that confirms through
                    // UnblockContactClickListener and a cancel label that only dismisses the
                    // sheet.
                    final BottomSheetDialog unblockBlockBottomSheetDialog = new BottomSheetDialog(moreMenuListener.callLogActivity, R.style.dialog_style);
                    unblockBlockBottomSheetDialog.setCanceledOnTouchOutside(true);
                    unblockBlockBottomSheetDialog.setContentView(R.layout.blockk_dailog);
                    ((TextView) unblockBlockBottomSheetDialog.findViewById(R.id.exit)).setOnClickListener(new UnblockContactClickListener(this, unblockBlockBottomSheetDialog));
                    ((TextView) unblockBlockBottomSheetDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unblockBlockBottomSheetDialog.dismiss();
                        }
                    });
                    unblockBlockBottomSheetDialog.show();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            case R.id.delete:
                // The delete sheet follows the same pattern: exit deletes through
                // DeleteContactClickListener, and cancel only dismisses.
                final BottomSheetDialog deleteDialog = new BottomSheetDialog(moreMenuListener.callLogActivity, R.style.dialog_style);
                deleteDialog.setCanceledOnTouchOutside(true);
                deleteDialog.setContentView(R.layout.delete_dailog);
                ((TextView) deleteDialog.findViewById(R.id.exit)).setOnClickListener(new DeleteContactClickListener(this, deleteDialog));
                ((TextView) deleteDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                return true;
            case R.id.favourite:
                // The flag is set true by MoreMenuClickListener when the number matches a starred
                // contact, and by the add listeners. It is set false only by
                // RemoveFavouriteClickListener.
                if (moreMenuListener.callLogActivity.isFavourite) {
                    try {
                        final BottomSheetDialog removeFavouriteDialog = new BottomSheetDialog(moreMenuListener.callLogActivity, R.style.dialog_style);
                        removeFavouriteDialog.setCanceledOnTouchOutside(true);
                        removeFavouriteDialog.setContentView(R.layout.unfavourite_dailog);
                        ((TextView) removeFavouriteDialog.findViewById(R.id.exit)).setOnClickListener(new RemoveFavouriteClickListener(this, removeFavouriteDialog));
                        ((TextView) removeFavouriteDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeFavouriteDialog.dismiss();
                            }
                        });
                        removeFavouriteDialog.show();
                        return true;
                    } catch (Exception e) {
                        // Failures while building the remove sheet are dropped without a message.
                        return true;
                    }
                } else {
                    // Both rows of the add sheet show the same number, and tapping either one
                    // stars the contact; they differ only in the tag given to the FavNumberData
                    // each creates.
                    final BottomSheetDialog addFavouriteDialog = new BottomSheetDialog(moreMenuListener.callLogActivity, R.style.dialog_style);
                    addFavouriteDialog.setCanceledOnTouchOutside(true);
                    addFavouriteDialog.setContentView(R.layout.dialog_favorite);
                    RelativeLayout callLayout = addFavouriteDialog.findViewById(R.id.call);
                    RelativeLayout messageLayout = addFavouriteDialog.findViewById(R.id.msg);
                    TextView callNumberView = addFavouriteDialog.findViewById(R.id.tv_number);
                    TextView messageNumberView = addFavouriteDialog.findViewById(R.id.tv_number1);
                    callNumberView.setText(moreMenuListener.callLogActivity.contact.number);
                    messageNumberView.setText(moreMenuListener.callLogActivity.contact.number);
                    callLayout.setOnClickListener(new AddFavouriteCallClickListener(this, addFavouriteDialog));
                    messageLayout.setOnClickListener(new AddFavouriteMessageClickListener(this, addFavouriteDialog));
                    addFavouriteDialog.show();
                    return true;
                }
            case R.id.share:
                int unused = CallLogRecentInfoActivity.historyFlag;
                // Share goes straight to the activity's chooser with no sheet.
                moreMenuListener.callLogActivity.shareContact();
                return true;
            default:
                return true;
        }
    }
}
