/*
 * Base view for an on-screen call: it shows a name or number, a status line and an optional
 * contact photo, and reacts to call state codes from android.telecom.Call. setName shows the given
 * text at once. When READ_CONTACTS is granted, it then looks up the contact on a worker thread and
 * posts the result to handler, whose CallInfoHandler updates the same views. updateCallState stops
 * the vibrator and media player held by the fake-call activity once a call is active, and finishes
 * that activity on disconnect. nameText, statusText and photoView are not assigned here, so they
 * must be set before setName or updateCallState runs.
 */
package fakecall.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telecom.Call;
import android.util.Log;
import android.widget.RelativeLayout;

import calllog.ContactLookup;
import com.nornenia.icontact.ActivityFakeCall;
import com.nornenia.icontact.R;
import com.nornenia.icontact.custom.BoldText;
import com.nornenia.icontact.custom.MediumText;
import com.makeramen.roundedimageview.RoundedImageView;
import androidx.core.content.ContextCompat;

public abstract class BaseCallView extends RelativeLayout{

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this view, so lookup
     * results posted from the worker thread are handled on that thread.
     */
    public Handler handler = new Handler(new CallInfoHandler(this));

    public BoldText nameText;
    public MediumText statusText;
    public CallControl callControl;
    public CallScreen callScreen;
    public RoundedImageView photoView;
    public AudioManager audioManager;

    /**
     * Holds the text last passed to setName; the lookup searches for it, and CallInfoHandler sends
     * it as the "num" extra.
     */
    public String number;
    public BaseCallView(Context context) {
        super(context);
    }
    public abstract void setRinging(boolean ringing);

    public interface CallControl {
    }

    public interface CallScreen {
    }

    public void setFakeResult(CallControl callControl) {
        this.callControl = callControl;
    }

    /**
     * States with no case here, such as holding, leave the view unchanged.
     */
    public void updateCallState(int state) {
        switch (state) {
            case Call.STATE_CONNECTING:
            case Call.STATE_DIALING:
                statusText.setText(getResources().getString(R.string.calling));
                setRinging(false);
                break;
            case Call.STATE_RINGING:
                setRinging(true);
                break;
            case Call.STATE_ACTIVE:
                // callControl must be an ActivityFakeCall; any other type throws
                // ClassCastException, which is not caught. Catching IllegalStateException from
                // stop() still lets setRinging(false) run.
                if (callControl != null){
                    try {
                        ActivityFakeCall activityFakeCall = (ActivityFakeCall) callControl;
                        if (activityFakeCall.vibrator != null) {
                            activityFakeCall.vibrator.cancel();
                        }
                        if (activityFakeCall.mediaPlayer != null) {
                            activityFakeCall.mediaPlayer.stop();
                        }
                    } catch(IllegalStateException e){
                        e.printStackTrace();
                    }


                }

                setRinging(false);
                break;
            case Call.STATE_DISCONNECTED:

                // The inner catch lets finish() run even if stopping the player fails; the outer
                // one swallows anything finish() or the stop calls throw.
                if (callScreen != null){
                    ActivityFakeCall activityFakeCall = (ActivityFakeCall) callScreen;
                    try{
                        try {
                            if (activityFakeCall.vibrator != null) {
                                activityFakeCall.vibrator.cancel();
                            }
                            if (activityFakeCall.mediaPlayer != null) {
                                activityFakeCall.mediaPlayer.stop();
                            }
                        } catch(IllegalStateException e){
                            e.printStackTrace();

                        }
                        activityFakeCall.finish();

                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case Call.STATE_DISCONNECTING:
                statusText.setText(getResources().getString(R.string.end));
                break;
        }
    }

    public void setName(String nameText) {
        this.nameText.setText(nameText);
        Log.e("nameee", "handleMessage: " + this.nameText);
        // The photo stays hidden unless the lookup returns a photo for a named contact.
        photoView.setVisibility(GONE);
        number = nameText;
        boolean isPerGranted = (ContextCompat.checkSelfPermission(getContext(), "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED);
        // Without the permission no lookup runs, and the passed text stays as the name.
        if (isPerGranted) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = ContactLookup.lookupContact(getContext(), number);
                            handler.sendMessage(msg);
                        }
                    }
            ).start();
        }
    }

    public int getTime() {
        return 0;
    }

    public void setTime(String time) {
        statusText.setText(time);
    }

}
