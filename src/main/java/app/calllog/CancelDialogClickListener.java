/*
 * Dismisses the dialog it was built with when clicked. The response list and the stored prefs are
 * left as they are.
 */
package app.calllog;

import android.app.Dialog;
import android.view.View;

import com.nornenia.icontact.fragment.QuickResponseActivity;

public class CancelDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelDialogClickListener(QuickResponseActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
