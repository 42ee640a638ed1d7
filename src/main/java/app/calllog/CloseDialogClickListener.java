/*
 * Closes its dialog on any click. The activity passed to the constructor is not stored or used.
 */
package app.calllog;

import android.app.Dialog;
import android.view.View;

import com.nornenia.icontact.fragment.QuickResponseActivity;

public class CloseDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogClickListener(QuickResponseActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
