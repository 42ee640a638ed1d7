/*
 * Builds its screen in code: a FrameLayout with the default caller background, a full-size
 * VideoView and a CallScreen on top. onCreate starts the optional background video and registers a
 * local receiver for the "action_fake_call" broadcasts sent by DialerUtils.sendCallBroadcast. It
 * then fills in the caller and starts ringtone and vibration in the ringing state. The receiver
 * moves the CallScreen between ringing, active and disconnected, and starts or stops timerTask on
 * the main-thread timerHandler. onDestroy releases the receiver, timer, vibration and player.
 */
package com.nornenia.icontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telecom.Call;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.call.CallScreen;
import app.listeners.FakeCallPlayerListener;
import app.media.ImageHelper;

import fakecall.ui.BaseCallView;

/**
 * The fake incoming call: it rings (ringtone and vibration) until the call is answered with the
 * slide, then counts the call time until the end button closes it. The extras "name" and "number"
 * come from ActivitySettingFake.
 */
public class ActivityFakeCall extends AppCompatActivity implements BaseCallView.CallControl, BaseCallView.CallScreen {
    public Vibrator vibrator;
    public MediaPlayer mediaPlayer;
    public CallScreen callView;
    public VideoView videoView;
    public Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Elapsed call seconds, counting up from 0 each time the activity is created.
     */
    public int seconds = 0;

    /**
     * Code 4 (slide to answer) makes the call active, code 7 (end button) ends it.
     */
    public BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", 0);
            if (code == 4) {
                callView.updateCallState(Call.STATE_ACTIVE);
                // post runs the first tick at once rather than after a second.
                timerHandler.post(timerTask);
            } else if (code == 7) {
                // Removing the callback stops the one-second loop, which freezes the shown time.
                timerHandler.removeCallbacks(timerTask);
                callView.updateCallState(Call.STATE_DISCONNECTED);
            }
        }
    };

    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The post-increment shows the current count and then advances it, so ticks show
            // 00:00, 00:01 and so on, and 75 seconds shows 01:15.
            callView.setTime(DateUtils.formatElapsedTime(seconds++));
            timerHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundResource(R.drawable.imgcallerbg);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callView = new CallScreen(this);
        root.addView(callView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // A stored call-screen video plays behind the call, muted and looping.
        String media = ImageHelper.getCallerImagePath(this).toLowerCase();
        // The check uses a lower-cased copy so that .JPG matches too, while the URI below keeps
        // the original path, since file names are case-sensitive.
        if (media.isEmpty() || media.contains(".jpg") || media.contains(".png") || media.contains(".gif")) {
            videoView.setVisibility(FrameLayout.GONE);
        } else {
            videoView.setOnPreparedListener(new FakeCallPlayerListener(this));
            videoView.setVideoURI(Uri.parse(ImageHelper.getCallerImagePath(this)));
            videoView.start();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, new IntentFilter("action_fake_call"));
        callView.setFakeResult(this);
        callView.callScreen = this;
        String number = getIntent().getStringExtra("number");
        String name = getIntent().getStringExtra("name");
        // The number is shown first, and a non-empty name extra then replaces the text of
        // nameText.
        callView.setName(number != null ? number : "");
        if (name != null && !name.isEmpty()) {
            callView.nameText.setText(name);
        }

        // MediaPlayer.create gives null when the ringtone cannot be prepared; ringing is then
        // silent and vibration-only.
        mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms, vibrates 1000 ms and pauses 1000 ms, and repeat index 0 loops it
        // until cancel.
        vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        callView.updateCallState(Call.STATE_RINGING);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        timerHandler.removeCallbacks(timerTask);
        // vibrator is always set in onCreate, so cancel here stops the repeating pattern.
        vibrator.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
