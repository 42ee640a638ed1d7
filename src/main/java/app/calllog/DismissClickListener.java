/*
 * Dialog button handler that only dismisses the dialog. The KeypadFragment passed in is not kept.
 */
package app.calllog;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(KeypadFragment keypadFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
