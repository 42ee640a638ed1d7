/*
 * Handles the confirm button of the add-response dialog. Non-empty input text is appended to the
 * activity's response list, and that list is written to prefs under "responseKey". The adapter is
 * then refreshed and the dialog is closed. Empty input leaves the dialog open and shows an error.
 */
package app.calllog;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.QuickResponseActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class AddMessageClickListener implements View.OnClickListener {
    public final QuickResponseActivity activity;
    public final EditText input;
    public final Dialog dialog;

    public AddMessageClickListener(QuickResponseActivity activity, EditText input, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes that the dialog's layout holds a TextInputLayout with this id. The
        // layout is only used in the empty-input branch.
        TextInputLayout textInputLayout = (TextInputLayout) dialog.findViewById(R.id.textInputMessage);

        String message = input.getText().toString();
        Log.e("stringgggg", "m140showAddDialog$lambda0: " + message.length());

        // Empty input shows the field error and a toast. Nothing is stored and the dialog stays
        // open.
        if (message.length() != 0) {
            // When getResponses returns null, the message is not kept in memory, but prefs are
            // still written.
            ArrayList<String> responses = activity.getResponses();
            if (responses != null) {
                responses.add(message);
            }
            if (activity.prefs != null) {
                // The key is written twice: first with an empty list, then with the activity's
                // current list. The second write is the one that carries the new message.
                activity.prefs.saveStringList("responseKey", new ArrayList<String>());
            }
            if (activity.prefs != null) {
                activity.prefs.saveStringList("responseKey", activity.getResponses());
            }
            // The adapter only redraws after being notified, because the list was changed in
            // place.
            if (activity.responseAdapter != null) {
                activity.responseAdapter.notifyDataSetChanged();
            }
            // The dialog is dismissed only on this success path.
            dialog.dismiss();

        } else {
            textInputLayout.setError(activity.getString(R.string.please_enter_message));
            input.requestFocus();
            Toast.makeText(activity, "Please Enter your message", Toast.LENGTH_SHORT).show();
        }
    }
}
