/*
 * Forwards each tap, with the same view, to KeypadFragment.onClick, so the fragment's own click
 * handling decides what the tap does.
 */
package app.calllog;

import android.view.View;

/**
 * Tap on the keypad's "add number" label: KeypadFragment opens the insert-contact screen with the
 * typed number.
 */
public class AddNumberClickListener implements View.OnClickListener {
    public final KeypadFragment fragment;

    public AddNumberClickListener(KeypadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onClick(v);
    }
}
