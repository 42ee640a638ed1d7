/*
 * Confirms an unblock from the unblock bottom sheet. It normalises the number the same way
 * BlockNumberClick does, removes it from BlockListManager's list, and has the popup's block item
 * title recomputed.
 */
package app.calllog;

import android.view.View;
import android.widget.Toast;

import com.nornenia.icontact.fragment.CallLogDetailActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.dialer.BlockListManager;

public class UnblockNumberClick implements View.OnClickListener {
    public final OptionsMenuItemClick menuClick;
    public final BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Uses the same rule as blocking, removing spaces and adding "+91" when it is absent, so
        // the key removed matches the one a block stored. The activity is passed along with the
        // number.
        BlockListManager.removeFromBlockList((menuClick.options.activity.number.substring(0, 3).equals("+91") ? menuClick.options.activity.number.replace(" ", "") : "+91" + menuClick.options.activity.number.replace(" ", "")), menuClick.options.activity);
        // Updates menuClick.menuItem, the block item whose title OptionsMenuItemClick reads to
        // choose between the block and unblock sheets.
        CallLogDetailActivity.updateBlockMenuTitle(menuClick.options.activity, menuClick.menuItem);
        Toast.makeText(menuClick.options.activity, "Unblock Successfully....", Toast.LENGTH_SHORT).show();

    }

    public UnblockNumberClick(OptionsMenuItemClick optionsMenuItemClick, BottomSheetDialog bottomSheetDialog) {
        this.menuClick = optionsMenuItemClick;
        this.dialog = bottomSheetDialog;
    }
}
