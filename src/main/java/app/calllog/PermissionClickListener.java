/*
 * Handles taps on the permission screen's button. It starts the default-dialer request or a
 * permission request until the app is the default dialer and hasContactPermissions returns true.
 * Only then does it open MainActivity and finish the hosting activity.
 */
package app.calllog;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.nornenia.icontact.MainActivity;

import permission.PermissionState;

public class PermissionClickListener implements View.OnClickListener {
    public final PermissionFragment host;

    public PermissionClickListener(PermissionFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // hasContactPermissions is evaluated only when the app is not the default dialer, and a
        // false result means it has already started a permission request.
        if (!PermissionState.isDefaultDialer(view.getContext()) && !host.hasContactPermissions()) {
            host.launchDefaultDialerIntent();
            Log.e("checkpermission", "m184initUi$lambda0:111111111 ");
        }
        else {
            if (host.hasContactPermissions()) {
                Log.e("checkpermission", "m184initUi$lambda0:3333333 ");
                if (!PermissionState.isDefaultDialer(view.getContext())) {
                    host.launchDefaultDialerIntent();
                    return;
                }
                host.startActivity(new Intent(host.getContext(), MainActivity.class));
                Activity activity = host.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            Log.e("checkpermission", "m184initUi$lambda0:2222222 ");

        }
    }

}
