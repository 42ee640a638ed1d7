/*
 * Handles the confirm button of the delete sheet. It closes the sheet, resolves the contact id
 * from the shown number, and removes every raw contact under that id in one batch against the
 * contacts provider. It then tells the shared contacts and recents pages on MainActivity about the
 * change and closes the info screen. The id is looked up again here rather than read from
 * contactId.
 */
package com.nornenia.icontact.fragment;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.calllog.ContactsFragment;
import app.calllog.RecentsFragment;

import calllog.ContactIdResolver;

import java.util.ArrayList;

public class DeleteContactClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MenuItemClickListener menuItemListener;

    public DeleteContactClickListener(MenuItemClickListener menuItemListener, BottomSheetDialog dialog) {
        this.menuItemListener = menuItemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            ContentResolver contentResolver = menuItemListener.moreMenuListener.callLogActivity.getContentResolver();
            // The id is resolved again from the number at the moment of the tap; the result
            // becomes the only argument of the selection.
            String[] args = {String.valueOf(ContactIdResolver.resolveContactId(contentResolver, menuItemListener.moreMenuListener.callLogActivity.contact.number))};
            // Deleting raw contacts by contact_id removes every raw contact joined into that
            // aggregate, not only one account's copy.
            operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection("contact_id=?", args).build());
            try {
                // Batch failures are only printed. Control still goes on to refresh the pages,
                // close the screen and show the success toast.
                contentResolver.applyBatch("com.android.contacts", operations);
            } catch (RemoteException remoteException) {
                remoteException.printStackTrace();
            } catch (OperationApplicationException operationApplicationException) {
                operationApplicationException.printStackTrace();
            }
            ContactsFragment contactsFragment = MainActivity.sharedContactsFragment;
            if (contactsFragment != null) {
                // Code 1 goes with a deletion here, while onActivityResult passes 2 after a
                // contact is added.
                contactsFragment.onContactSetChanged(menuItemListener.moreMenuListener.callLogActivity.contact.number, 1);
            }
            RecentsFragment recentsFragment = MainActivity.sharedRecentsFragment;
            if (recentsFragment != null) {
                recentsFragment.onContactAdded();
            }
            // The toast is built after finish() and still uses the finishing activity as its
            // context.
            menuItemListener.moreMenuListener.callLogActivity.finish();
            Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Delete Successfully....", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
