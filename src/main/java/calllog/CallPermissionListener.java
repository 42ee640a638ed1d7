/*
 * A Dexter permission listener that dials a fixed number once the call permission is granted. It
 * first asks TelecomManager to place the call. If that throws, it falls back to an ACTION_CALL
 * intent and shows a toast only when no activity can handle that intent. A denial does nothing,
 * and the rationale callback continues the request without showing anything.
 */
package calllog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class CallPermissionListener implements PermissionListener {

    public final String number;

    public final Context context;

    public CallPermissionListener(Context context, String number) {
        this.context = context;
        this.number = number;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        try {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

            // Uri.fromParts encodes the number as the scheme-specific part, so characters such as
            // '#' stay in the number. The fallback's Uri.parse reads '#' as the start of a
            // fragment.
            telecomManager.placeCall(Uri.fromParts("tel", number, null), new Bundle());
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity,
            // and starting an activity from a non-activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Could not find an activity to place the call.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
