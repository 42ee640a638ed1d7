package app.calls;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nornenia.icontact.R;
import com.nornenia.icontact.adsworld.App;

import speakup.SpeakUpHolder;
import speakup.SpeakUpSettings;
import app.dialer.TtsSpeaker;
import app.listeners.CallEventListener;
import app.listeners.CallStateListener;
import app.common.Preferences;
import helpers.NotificationHelper;

import java.util.Objects;

/**
 * Announces an incoming caller. It drives a delayed step loop through AnnounceStepTask and ends
 * itself through TimeoutTask.
 */
public class CallAnnouncer implements CallEventListener, CallStateListener {

    public Runnable timeoutTask;
    public SpeakUpSettings announcer;
    public CallInfo callInfo;
    public Handler timeoutHandler;
    public Handler stepHandler;
    public boolean recogEnabled;
    public int step;
    public boolean destroyed = false;
    public Context context;

    /**
     * Mutes the music stream, but only while the announcer is still unreleased and its volume is above
     * zero.
     */
    public final void announceCaller(){
        Context context = this.context;
        if (this.announcer != null) {
            SpeakUpSettings as = this.announcer;
            
            if(as.released)
                return;
            if(as.volume > 0){
                NotificationHelper.setStreamVolume(context, AudioManager.STREAM_MUSIC, 0);
            }
        }
    }

    /**
     * Speaks only in normal ringer mode. The text is the display name, a space and the calling
     * string. When the name is null, name stays "" and a speaker is still created.
     */
    public void speakCallerName() {
        Context context = this.context;
        if (this.announcer != null) {
            SpeakUpSettings as = this.announcer;

            Objects.requireNonNull(as.eventListener);
            String name = "";
            if(as.ringerMode != AudioManager.RINGER_MODE_NORMAL){
                Log.e("", "Not Normal Ringer");
            } else {
                // eventListener must be a CallAnnouncer or this cast throws.
                String callerName = CallRouter.getDisplayName(((CallAnnouncer)as.eventListener).callInfo);
                if (callerName != null) {
                    name = new StringBuilder(callerName).append(" ").append(App.instance.getString(R.string.calling)).toString();
                    
                }
                if(name != null){
                    as.speaker = new TtsSpeaker(context, name, new SpeakUpHolder(as, context, true));
                    return ;
                }
            }
            Objects.requireNonNull(as.stateListener);
        }
    }

    /**
     * With immediate set, this speaks at once and skips everything below, including the
     * voice_recog setup.
     */
    public void beginAnnouncement(boolean immediate){
        if(immediate) {
            speakCallerName();
            return;
        }

        boolean isSpeakerEnabled = Preferences.getInstance().prefs.getBoolean("caller_name_should_speak", false);
        
        if(isSpeakerEnabled) {
            if (announcer != null) {
                if(!this.destroyed) {
                    playAnnouncement(this.context, true);
                    // This runnable is not on stepHandler, so cancelSteps and finish never remove
                    // it. After finish it still runs and finds announcer null.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallAnnouncer.this.speakCallerName();
                        }
                    }, 2000);
                }
            }
        } else {
            if (announcer != null) {
                playAnnouncement(this.context, false);
                // Starts the step loop: step 4 after 3 s, then step 3 after 4 s, repeating until
                // the announcer is released.
                scheduleStep(4, 3000);
            }
        }



        if(!destroyed){
            if (Preferences.getInstance().prefs.getBoolean("voice_recog", false)) {
                if (announcer != null) {
                    if(!Preferences.getInstance().prefs.getBoolean("caller_name_should_speak", false)) {
                        SpeakUpSettings as = this.announcer;
                        // Muting applies only when name speech is off, so it never silences the
                        // spoken name.
                        Context context = App.instance; 
                        if(!as.released && as.volume > 0){
                            NotificationHelper.setStreamVolume(context, AudioManager.STREAM_MUSIC, 0);
                        }
                    }
                    recogEnabled = true;
                }
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a looper thread. The
     * announcer is created only once across repeated starts.
     */
    public void start(Context context, CallInfo callInfo){
        this.context = context;
        this.callInfo = callInfo;

        if(announcer == null){
            announcer = new SpeakUpSettings(this, this, context);
        }

        // A timeout left by an earlier start would end this call's announcement early.
        if (timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        timeoutHandler = new Handler();
        timeoutTask = new TimeoutTask(this);
        timeoutHandler.postDelayed(timeoutTask, 35000);
    }

    /**
     * The step is stored even when destroyed. At most one step is pending, because any earlier one
     * is cancelled first.
     */
    public final void scheduleStep(int step, int delay){
        this.step = step;
        if(destroyed) {
            cancelSteps();
            return;
        }

        if(stepHandler != null)
            cancelSteps();

        stepHandler = new Handler(Looper.getMainLooper());
        stepHandler.postDelayed(new AnnounceStepTask(this), delay);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Setting destroyed first makes later scheduleStep calls cancel instead of post.
     */
    public void terminate(){
        this.destroyed = true;
        releaseAnnouncer();
        CallManager callManager = CallManager.instance;
        if (callManager != null) {
            callManager.stopFlashing();
        }
    }

    public void onNewCall(CallInfo callInfo) {
        // Cleared first so it reads false while the network checks run.
        CallRouter.enabled = false;
        App app = App.instance;
        ConnectivityManager connMgr = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        boolean canFetch = false;
        // only Wi-Fi or a fast mobile connection counts
        if (ni != null && ni.isConnected()) {
            int type = ni.getType();
            int subType = ni.getSubtype();
            if(type == ConnectivityManager.TYPE_WIFI){
                canFetch = true;
            } else if(type == ConnectivityManager.TYPE_MOBILE){
                if(subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                        subType == TelephonyManager.NETWORK_TYPE_LTE ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                        subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                        subType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                        subType == TelephonyManager.NETWORK_TYPE_HSPA ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                        subType == TelephonyManager.NETWORK_TYPE_EHRPD ||
                        subType == TelephonyManager.NETWORK_TYPE_HSPAP){
                    canFetch = true;
                }
            }
            
        }
        // True only on Wi-Fi or on one of the listed mobile subtypes; any other mobile subtype
        // leaves it false.
        CallRouter.enabled = canFetch;
        if(CallRouter.enabled){
            // Mobile connections keep this default of 4. Wi-Fi replaces it with a level from 0 to
            // 4. If that lookup throws, 4 remains and fetching stays enabled.
            int signalLevel = 4;
            try {
                
                app = App.instance;
                WifiManager wifiManager;
                connMgr = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                ni = connMgr.getActiveNetworkInfo();
                if(ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()){
                    
                    wifiManager = (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    
                    int strength = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
                    
                    signalLevel = strength;
                }
                
            } catch (Exception e){}
            // Example: Wi-Fi at level 1 of 0–4 disables fetching, and level 2 enables it.
            if(signalLevel > 1){
                CallRouter.enabled = true;
            } else {
                CallRouter.enabled = false;
            }
        } else {
            CallRouter.enabled = false;
        }

        this.callInfo = callInfo;
        beginAnnouncement(false);
    }

    /**
     * released is set before the speaker stops, so announceCaller sees it. Nulling announcer ends
     * the step loop.
     */
    public final void releaseAnnouncer(){
        if (announcer != null) {
            App app = App.instance;
            
            SpeakUpSettings as = this.announcer;
            
            as.released = true;
            as.releaseSpeaker(as.speaker);
            as.setAudio(app, true, true);
            this.announcer = null;
        }
    }

    public final void playAnnouncement(Context context, boolean preferVoice){
        if (this.announcer != null) {
            
            SpeakUpSettings as = this.announcer;
            
            as.setAudio(context, preferVoice, false);
        }

    }

    /**
     * Safe to call more than once. Every step is null-checked, and TimeoutTask calls this after 35
     * s.
     */
    public void finish(){
        cancelSteps();
        if(announcer != null)
            releaseAnnouncer();
        
        callInfo = null;
        if(timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            timeoutHandler = null;
        }
    }

    public void cancelSteps() {
        if(stepHandler != null) {
            stepHandler.removeCallbacksAndMessages(null);
            stepHandler = null;
        }
    }
}
