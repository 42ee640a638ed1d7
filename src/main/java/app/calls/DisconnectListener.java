/*
 * Row end-call handler: disconnects the row's telecom call and vibrates through CallRouter; the
 * CallInfo must hold a non-null Call.
 */
package app.calls;

import android.view.View;

public class DisconnectListener implements View.OnClickListener {
    public final CallListAdapter adapter;
    public final CallInfo call;

    public DisconnectListener(CallListAdapter callListAdapter, CallInfo info) {
        this.adapter = callListAdapter;
        this.call = info;
    }

    @Override
    public void onClick(View view) {
        call.call.disconnect();
        CallRouter.vibrate(adapter.context);
    }
}
