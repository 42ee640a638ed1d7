/*
 * Handles the save button of the dialog that edits one quick response. The entry at position is
 * replaced by the input text in the activity's list, and the list is rewritten to prefs under
 * "responseKey". The adapter is then refreshed and the dialog is dismissed.
 */
package app.calllog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.nornenia.icontact.R;
import com.nornenia.icontact.fragment.QuickResponseActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class EditMessageClickListener implements View.OnClickListener {
    public final QuickResponseActivity activity;
    public final EditText input;
    public final Dialog dialog;
    /**
     * This is an index into getResponses(). It must lie in 0..size-1, or remove throws
     * IndexOutOfBoundsException.
     */
    public final int position;

    public EditMessageClickListener(QuickResponseActivity activity, EditText input, Dialog dialog, int position) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TextInputLayout textInput = (TextInputLayout) dialog.findViewById(R.id.textInputMessage);
        String message = input.getText().toString();

        textInput.setError(activity.getString(R.string.please_enter_message));
        input.requestFocus();

        ArrayList<String> responses = activity.getResponses();
        if (responses != null) { // First remove the old message
            responses.remove(position);
        }
        ArrayList<String> updatedResponses = activity.getResponses();
        if (updatedResponses != null) { // Then add the updated message at the same position
            // After the removal, position is a valid insertion index, so the order is kept. For
            // example, [a, b, c] with position 1 and text x becomes [a, c] and then [a, x, c].
            updatedResponses.add(position, message);
        }

        if (activity.prefs != null) {
            activity.prefs.saveStringList("responseKey", new ArrayList<String>());
        }
        if (activity.prefs != null) {
            activity.prefs.saveStringList("responseKey", activity.getResponses());
        }

        if (activity.responseAdapter != null) {
            activity.responseAdapter.notifyDataSetChanged();
        }

        // The dialog closes on every click, whatever text was entered.
        dialog.dismiss();
    }
}
