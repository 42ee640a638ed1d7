/*
 * Handles the confirm button of the unblock sheet. It closes the sheet and removes the shown
 * number from the block list in the same "+91", no-space form that BlockContactClickListener
 * stored. It then refreshes the popup's block item title and shows a toast.
 */
package com.nornenia.icontact.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.dialer.BlockListManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class UnblockContactClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MenuItemClickListener menuItemListener;

    public UnblockContactClickListener(MenuItemClickListener menuItemListener, BottomSheetDialog dialog) {
        this.menuItemListener = menuItemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // substring(0, 3) needs a number of at least three characters. No try wraps this method,
        // so any exception propagates out of onClick.
        String prefix = menuItemListener.moreMenuListener.callLogActivity.contact.number.substring(0, 3);
        Log.e("nkhhhh", "onBlock: " + menuItemListener.moreMenuListener.callLogActivity.contact.number);
        // Numbers starting with "+91" are removed with their spaces removed, as they were stored.
        if (prefix.equals("+91")) {
            Log.e("nkhhhh", "onBlock: " + menuItemListener.moreMenuListener.callLogActivity.contact.number);
            // "+91 98765 43210" is removed as "+919876543210", the key BlockContactClickListener
            // stored for the same number.
            BlockListManager.removeFromBlockList(menuItemListener.moreMenuListener.callLogActivity.contact.number.replace(" ", ""), menuItemListener.moreMenuListener.callLogActivity);
            Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Unblock Successfully...", Toast.LENGTH_SHORT).show();
            CallLogRecentInfoActivity.updateBlockTitle(menuItemListener.moreMenuListener.callLogActivity, menuItemListener.menuItem);
            return;
        }
        // For a number without the prefix, spaces are removed and "+91" is added, so "98765 43210"
        // is removed as "+919876543210".
        String number = menuItemListener.moreMenuListener.callLogActivity.contact.number.replace(" ", "");
        Log.e("hjhjhjhjh", "onClick: " + menuItemListener.moreMenuListener.callLogActivity.contact.number);

        BlockListManager.removeFromBlockList("+91" + number, menuItemListener.moreMenuListener.callLogActivity);
        Toast.makeText(menuItemListener.moreMenuListener.callLogActivity, "Unblock Successfully...", Toast.LENGTH_SHORT).show();
        // Both branches finish by re-running updateBlockTitle on the popup's block item against
        // the updated list.
        CallLogRecentInfoActivity.updateBlockTitle(menuItemListener.moreMenuListener.callLogActivity, menuItemListener.menuItem);
    }
}
