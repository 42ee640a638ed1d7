/*
 * Opens a dialog for editing one quick response when a row's edit control is tapped. It reuses the
 * add-response layout, changes the title and button label, and fills the field with the stored
 * text at position. It then hands the dialog to EditMessageClickListener and
 * CloseDialogClickListener. Nothing happens while the adapter has no selectListener.
 */
package ui.list;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.calllog.CloseDialogClickListener;
import app.calllog.EditMessageClickListener;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.QuickResponseActivity;

public class EditQuickResponseListener implements View.OnClickListener {
    public final QuickResponseAdapter adapter;
    public final int position;

    public EditQuickResponseListener(QuickResponseAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ResponseSelectListener listener = adapter.selectListener;
        if (listener != null) {
            // The select listener must be the QuickResponseActivity itself, because any other
            // implementation throws ClassCastException here.
            QuickResponseActivity activity = (QuickResponseActivity) listener;
            Dialog dialog = new Dialog(activity, R.style.AlertDialog2);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own background show without
                // the default frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setContentView(R.layout.add_quick_response_popup_layout);
            // Back presses and outside taps do not close the dialog; only the two buttons do,
            // through their listeners.
            dialog.setCancelable(false);
            dialog.show();
            EditText messageText = (EditText) dialog.findViewById(R.id.edtMessage);
            TextView cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView addButton = (TextView) dialog.findViewById(R.id.txtAdd);
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(activity.getString(R.string.edit_quick_response));
            // The text comes from the activity's response list, not the adapter's, so both must
            // share the same indexing.
            messageText.setText(activity.getResponses().get(position));
            addButton.setText(activity.getString(R.string.update));
            // EditMessageClickListener receives the field, the dialog and the same position, so it
            // works on the entry shown here.
            addButton.setOnClickListener(new EditMessageClickListener(activity, messageText, dialog, position));
            cancelButton.setOnClickListener(new CloseDialogClickListener(activity, dialog));
        }
    }
}
