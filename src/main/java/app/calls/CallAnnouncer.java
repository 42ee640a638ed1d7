/*
 * Announces an incoming call through a SpeakUpSettings object. It either plays audio and speaks
 * the caller's name 2 s later, or plays audio and then cycles steps 4 and 3 through
 * AnnounceStepTask. start creates the settings once and arms a 35 s TimeoutTask; onNewCall sets
 * CallRouter.enabled from the network and calls beginAnnouncement. Every method checks
 * speakUpSettings, and releaseAnnouncer nulling it ends the cycle. terminate also sets destroyed,
 * after which no step is scheduled.
 */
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

public class CallAnnouncer implements CallEventListener, CallStateListener {

    /**
     * Paired with timeoutHandler; both are replaced in start and cleared together in finish.
     */
    public Runnable timeoutTask;
    /**
     * Non-null from start until releaseAnnouncer; null means no announcement is running.
     */
    public SpeakUpSettings speakUpSettings;
    public CallInfo callInfo;
    public Handler timeoutHandler;
    /**
     * Non-null only while a step task may be pending; cancelSteps nulls it.
     */
    public Handler stepHandler;
    public boolean recogEnabled;
    /**
     * Step that the next AnnounceStepTask run acts on; scheduleStep sets it before its destroyed
     * check.
     */
    public int step;
    /**
     * Set by terminate. Once true, scheduleStep cancels instead of posting, and beginAnnouncement
     * skips the spoken-name path and the voice_recog block.
     */
    public boolean destroyed = false;
    public Context context;

    /**
     * Mutes the music stream, but only while the speak-up settings are still unreleased and their
     * volume is above zero.
     */
    public final void announceCaller(){
        Context context = this.context;
        if (this.speakUpSettings != null) {
            SpeakUpSettings settings = this.speakUpSettings;
            
            if(settings.released)
                return;
            if(settings.volume > 0){
                NotificationHelper.setStreamVolume(context, AudioManager.STREAM_MUSIC, 0);
            }
        }
    }

    /**
     * Speaks "<display name> <calling text>" through a new TtsSpeaker only when the ringer mode is
     * normal; otherwise it only logs. The settings' event listener must be a CallAnnouncer, whose
     * callInfo names the caller.
     */
    public void speakCallerName() {
        Context context = this.context;
        if (this.speakUpSettings != null) {
            SpeakUpSettings settings = this.speakUpSettings;

            // Fails fast when the settings have no event listener, before the cast below.
            Objects.requireNonNull(settings.eventListener);
            String name = "";
            if(settings.ringerMode != AudioManager.RINGER_MODE_NORMAL){
                Log.e("", "Not Normal Ringer");
            } else {
                String callerName = CallRouter.getDisplayName(((CallAnnouncer)settings.eventListener).callInfo);
                if (callerName != null) {
                    name = new StringBuilder(callerName).append(" ").append(App.instance.getString(R.string.calling)).toString();
                    
                }
                if(name != null){
                    settings.speaker = new TtsSpeaker(context, name, new SpeakUpHolder(settings, context, true));
                    return ;
                }
            }
            Objects.requireNonNull(settings.stateListener);
        }
    }

    /**
     * immediate true speaks the name at once and skips the rest. Otherwise
     * caller_name_should_speak picks the path. When on, it plays with preferVoice true and speaks
     * 2 s later. When off, it plays with preferVoice false and starts the step cycle. Then, if
     * voice_recog is on and not destroyed, the music stream is muted when name speaking is off,
     * and recogEnabled is set.
     */
    public void beginAnnouncement(boolean immediate){
        if(immediate) {
            speakCallerName();
            return;
        }

        boolean isSpeakerEnabled = Preferences.getInstance().prefs.getBoolean("caller_name_should_speak", false);
        
        if(isSpeakerEnabled) {
            if (speakUpSettings != null) {
                if(!this.destroyed) {
                    playAnnouncement(this.context, true);
                    // This runnable is not on stepHandler, so cancelSteps and finish never remove
                    // it. After finish it still runs and finds speakUpSettings null.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CallAnnouncer.this.speakCallerName();
                        }
                    }, 2000);
                }
            }
        } else {
            if (speakUpSettings != null) {
                playAnnouncement(this.context, false);
                // Starts the step loop: step 4 after 3 s, then step 3 after 4 s, repeating until
                // the speak-up settings are released.
                scheduleStep(4, 3000);
            }
        }



        if(!destroyed){
            if (Preferences.getInstance().prefs.getBoolean("voice_recog", false)) {
                if (speakUpSettings != null) {
                    // Same check as announceCaller, but with App.instance as the context; with
                    // name speaking on, nothing is muted here.
                    if(!Preferences.getInstance().prefs.getBoolean("caller_name_should_speak", false)) {
                        SpeakUpSettings settings = this.speakUpSettings;
                        Context context = App.instance; 
                        if(!settings.released && settings.volume > 0){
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
     * speak-up settings are created only once across repeated starts.
     */
    public void start(Context context, CallInfo callInfo){
        this.context = context;
        this.callInfo = callInfo;

        if(speakUpSettings == null){
            speakUpSettings = new SpeakUpSettings(this, this, context);
        }

        // A timeout left by an earlier start would end this call's announcement early.
        if (timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        timeoutHandler = new Handler();
        timeoutTask = new TimeoutTask(this);
        // 35000 ms later TimeoutTask calls finish, which cancels steps and releases the settings.
        timeoutHandler.postDelayed(timeoutTask, 35000);
    }

    /**
     * Keeps at most one pending step: any earlier task is removed before a new one is posted. For
     * example, scheduleStep(4, 3000) runs step 4 three seconds later on the main thread, whatever
     * thread called it.
     */
    public final void scheduleStep(int step, int delay){
        this.step = step;
        if(destroyed) {
            cancelSteps();
            return;
        }

        if(stepHandler != null)
            cancelSteps();

        // A fresh main-looper handler is needed each time, because cancelSteps leaves stepHandler
        // null.
        stepHandler = new Handler(Looper.getMainLooper());
        stepHandler.postDelayed(new AnnounceStepTask(this), delay);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * destroyed is set before release so that nothing schedules another step afterwards. Pending
     * step tasks and the timeout are not removed here; steps 3 and 4 find speakUpSettings null and
     * stop.
     */
    public void terminate(){
        this.destroyed = true;
        releaseAnnouncer();
        CallManager callManager = CallManager.instance;
        if (callManager != null) {
            callManager.stopFlashing();
        }
    }

    /**
     * CallRouter.enabled ends true only for connected Wi-Fi with a signal level of 2 or more out
     * of 0–4, or connected mobile of a listed subtype. For example, LTE keeps the default level 4
     * and enables it, while Wi-Fi at level 1 disables it.
     */
    public void onNewCall(CallInfo callInfo) {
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
        CallRouter.enabled = canFetch;
        if(CallRouter.enabled){
            // The default 4 passes the check below for any connection that is not Wi-Fi.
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
            if(signalLevel > 1){
                CallRouter.enabled = true;
            } else {
                CallRouter.enabled = false;
            }
        } else {
            CallRouter.enabled = false;
        }

        // Stored before beginAnnouncement, which can read it while speaking the caller's name.
        this.callInfo = callInfo;
        beginAnnouncement(false);
    }

    /**
     * released is set before the speaker stops, so announceCaller sees it. Nulling speakUpSettings
     * ends the step loop.
     */
    public final void releaseAnnouncer(){
        if (speakUpSettings != null) {
            App app = App.instance;
            
            SpeakUpSettings settings = this.speakUpSettings;
            
            settings.released = true;
            settings.releaseSpeaker(settings.speaker);
            settings.setAudio(app, true, true);
            this.speakUpSettings = null;
        }
    }

    /**
     * Forwards preferVoice to setAudio with a false third argument; does nothing after release.
     */
    public final void playAnnouncement(Context context, boolean preferVoice){
        if (this.speakUpSettings != null) {
            
            SpeakUpSettings settings = this.speakUpSettings;
            
            settings.setAudio(context, preferVoice, false);
        }

    }

    /**
     * Steps are cancelled before release so that no queued step runs against released settings.
     * destroyed is not set, so a later start can create new settings and a new timeout. finish
     * also runs from TimeoutTask, where removing the already-running timeout has no effect.
     */
    public void finish(){
        cancelSteps();
        if(speakUpSettings != null)
            releaseAnnouncer();
        
        callInfo = null;
        if(timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            timeoutHandler = null;
        }
    }

    /**
     * removeCallbacksAndMessages(null) removes every runnable and message queued on this handler.
     */
    public void cancelSteps() {
        if(stepHandler != null) {
            stepHandler.removeCallbacksAndMessages(null);
            stepHandler = null;
        }
    }
}
