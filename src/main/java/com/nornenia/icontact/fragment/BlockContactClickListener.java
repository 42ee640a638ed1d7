/*
 * Handles the confirm row of the block sheet. It closes the sheet, normalises the shown number to
 * a "+91" form with no spaces, and adds it to the block list. It then refreshes the popup's block
 * item so its title reads "Unblock", and reports the outcome in a toast.
 */
package com.nornenia.icontact.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.dialer.BlockListManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BlockContactClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MenuItemClickListener menuItemListener;

    public BlockContactClickListener(MenuItemClickListener menuItemListener, BottomSheetDialog dialog) {
        this.menuItemListener = menuItemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Assigned in exactly one branch below before it is used, so it needs no initial value.
        String blockNumber;
        dialog.dismiss();
        try {
            // substring(0, 3) throws for a number shorter than three characters, and a null number
            // throws as well. Both cases land in the catch at the end, which shows "Contact Empty"
            // and adds nothing to the block list.
            String prefix = menuItemListener.moreMenuListener.callLogActivity.contact.number.substring(0, 3);
            Log.e("nkhhhh", "onBlock: " + menuItemListener.moreMenuListener.callLogActivity.contact.number);
            if (prefix.equals("+91")) {
                Log.e("nkhhhh", "onBlock: " + menuItemListener.moreMenuListener.callLogActivity.contact.number);
                blockNumber = menuItemListener.moreMenuListener.callLogActivity.contact.number.replace(" ", "");
            } else {
                // Numbers without "+91" have spaces removed and get the prefix: "98765 43210"
                // becomes "+919876543210". Numbers already starting with "+91" only lose their
                // spaces.
                blockNumber = "+91" + menuItemListener.moreMenuListener.callLogActivity.contact.number.replace(" ", "");
            }
            // The stored key is the normalised form, so UnblockContactClickListener must build the
            // same string to remove it.
            BlockListManager.addToBlockList(blockNumber);
            // menuItem is the block item of the popup that opened this sheet; updateBlockTitle
            // compares the number with the list again and sets its title.
            CallLogRecentInfoActivity.updateBlockTitle(menuItemListener.moreMenuListener.callLogActivity, menuItemListener.menuItem);
            Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Block Successfully....", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Contact Empty", Toast.LENGTH_SHORT).show();
        }
    }
}
