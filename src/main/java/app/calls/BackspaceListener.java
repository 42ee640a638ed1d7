/*
 * Backspace click handler for a DialPadView: drops the last character of the pad's number and
 * shows the result, so "123" becomes "12".
 */
package app.calls;

import android.view.View;

public class BackspaceListener implements View.OnClickListener{
    public final DialPadView pad;

    public BackspaceListener(DialPadView pad) {
        this.pad = pad;
    }

    @Override
    public void onClick(View view) {
        // The length check keeps substring from getting -1 on an empty number.
        if(pad.number.length() != 0){
            pad.number = pad.number.substring(0, pad.number.length() - 1);
            pad.numberBox.setText(pad.number);
        }
    }
}
