/*
 * Call-button handler for the bottom dial pad; a click only checks that the pad's number is not
 * null.
 */
package app.calls;

import android.view.View;

import java.util.Objects;

public class PanelClickListener implements View.OnClickListener {

    public final DialPadView pad;

    public PanelClickListener(DialPadView pad) {
        this.pad = pad;
    }

    @Override
    public void onClick(View view) {
        Objects.requireNonNull(pad.number);
    }
}
