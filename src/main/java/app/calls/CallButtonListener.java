/*
 * Click handler that closes the dial pad and then marks it closed, since BottomDialerPanel.close
 * leaves panelOpen unchanged.
 */
package app.calls;

import android.view.View;

public class CallButtonListener implements View.OnClickListener {
    public final DialPadView pad;

    public CallButtonListener(DialPadView pad) {
        this.pad = pad;
    }

    @Override
    public void onClick(View view) {
        pad.close();
        pad.panelOpen = false;
    }
}
