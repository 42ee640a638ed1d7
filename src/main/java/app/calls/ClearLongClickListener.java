/*
 * Long-press handler that clears the dial pad's number and text box; returning true consumes the
 * press so no click follows.
 */
package app.calls;

import android.view.View;

public class ClearLongClickListener implements View.OnLongClickListener {
    public final DialPadView pad;

    public ClearLongClickListener(DialPadView pad) {
        this.pad = pad;
    }

    @Override
    public boolean onLongClick(View view) {
        pad.number = "";
        pad.numberBox.setText("");
        return true;
    }
}
