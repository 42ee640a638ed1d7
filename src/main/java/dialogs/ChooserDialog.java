/*
 * Builds a plain vertical layout in code, with a spinner above an OK button, so no layout file is
 * involved. The listener is the only way the choice leaves the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Offers the phone number types in a spinner. OK closes the dialog and hands the spinner and the
 * chosen index to the listener.
 */
public class ChooserDialog extends Dialog {

    public ChooserDialog(Context context, final Listener listener) {
        super(context);
        final Spinner spinner = new Spinner(context);
        // The entries come from the platform's phoneTypes array, so the index handed on follows
        // that array's order.
        spinner.setAdapter(ArrayAdapter.createFromResource(context, android.R.array.phoneTypes, android.R.layout.simple_spinner_dropdown_item));
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The listener then receives the spinner itself, so
                // it can also read the selected item.
                dismiss();
                listener.onChosen(spinner, spinner.getSelectedItemPosition());
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(spinner);
        layout.addView(okButton);
        setContentView(layout);
    }

    public interface Listener {
        void onChosen(Spinner spinner, int index);
    }
}
