/*
 * Receives the contact lookup result posted by BaseCallView.setName and applies it, reading
 * element 0 as the name and element 1 as a photo URI string. It broadcasts "action_update" with
 * the number, plus the name and photo when found. It also updates the view's name, photo and text
 * alignment.
 */
package fakecall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import app.media.DialerUtils;

public class CallInfoHandler implements Handler.Callback {

    public final BaseCallView callView;

    public CallInfoHandler(BaseCallView callView) {
        this.callView = callView;
    }

    private void sendUpdateCallNotify(Message msg) {
        // A null result or null element throws NullPointerException, which ends the method
        // quietly, so no broadcast is sent at all.
        try {
            String contactInfo[] = (String[]) msg.obj;
            Log.e("wwwwwww", "handleMessage: " + "1    "+contactInfo[1] );
            Intent intent = new Intent("action_update");
            intent.putExtra("num", callView.number);
            Log.e("wwwwwww", "handleMessage: " + callView.number);
            if (!contactInfo[0].isEmpty()) {
                intent.putExtra("name", contactInfo[0]);
                Log.e("wwwwwww", "handleMessage: " + contactInfo[0]);
                callView.nameText.setText(contactInfo[0]);
                Log.e("nameee", "handleMessage: " + callView.nameText);
                // A photo is only used for a non-empty name. If decoding the bitmap fails, the
                // photo view stays visible without the new image, and the intent still carries the
                // photo.
                if (!contactInfo[1].isEmpty()) {
                    intent.putExtra("photo", contactInfo[1]);
                    callView.photoView.setVisibility(View.VISIBLE);
                    callView.nameText.setGravity(Gravity.START);
                    Log.e("name________", "handleMessage: " + callView.nameText);
                    callView.statusText.setGravity(Gravity.START);
                    try {
                        Bitmap result = MediaStore.Images.Media.getBitmap(callView.getContext().getContentResolver(), Uri.parse(contactInfo[1]));
                        callView.photoView.setImageBitmap(DialerUtils.toCircleBitmap(result));
                    } catch (Exception ignore) {
                    }
                }
            }
            callView.getContext().sendBroadcast(intent);
        } catch (NullPointerException ignore) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true tells Handler the message is fully handled.
        sendUpdateCallNotify(msg);
        return true;
    }

}
