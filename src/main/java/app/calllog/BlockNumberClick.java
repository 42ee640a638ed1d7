/*
 * Confirms a block from the block bottom sheet. It normalises the detail screen's number, adds it
 * to BlockListManager's list, and has CallLogDetailActivity.updateBlockMenuTitle recompute the
 * popup's block item. Any exception is caught and reported with a "Contact Empty" toast.
 */
package app.calllog;

import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.fragment.CallLogDetailActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.dialer.BlockListManager;

public class BlockNumberClick implements View.OnClickListener {
    public final OptionsMenuItemClick menuClick;
    public final BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            // Spaces are removed, and "+91" is put in front unless the number already starts with
            // it, so "98765 43210" becomes "+919876543210". A null number, or one shorter than
            // three characters, throws here and lands in the catch.
            String blockedNumber = menuClick.options.activity.number.substring(0, 3).equals("+91") ? menuClick.options.activity.number.replace(" ", "") : "+91" + menuClick.options.activity.number.replace(" ", "");
            BlockListManager.addToBlockList(blockedNumber);
            Toast.makeText(menuClick.options.activity, "Block Successfully....", Toast.LENGTH_SHORT).show();
            // Passes the block item kept in menuClick, whose title OptionsMenuItemClick reads to
            // choose between the block and unblock sheets.
            CallLogDetailActivity.updateBlockMenuTitle(menuClick.options.activity, menuClick.menuItem);
        } catch (Exception e) {

            e.printStackTrace();
            // A failed lookup and a failed add end here with the same message.
            Toast.makeText(menuClick.options.activity, "Contact Empty", Toast.LENGTH_SHORT).show();

        }

    }

    public BlockNumberClick(OptionsMenuItemClick optionsMenuItemClick, BottomSheetDialog bottomSheetDialog) {
        this.menuClick = optionsMenuItemClick;
        this.dialog = bottomSheetDialog;
    }
}
