/*
 * Delayed task from CallListAdapter that selects a row's number text, which a TextView needs
 * before a marquee ellipsis scrolls; null views and any exception are ignored.
 */
package app.calls;

import android.widget.TextView;

public class MarqueeStarter implements Runnable {
    public final CallListAdapter.CallViewHolder holder;

    public MarqueeStarter(CallListAdapter callListAdapter, CallListAdapter.CallViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            if (holder != null) {
                TextView numberText = holder.numberText;
                if (numberText != null)
                    numberText.setSelected(true);
            }

        } catch (Exception e) {
        }
    }
}
