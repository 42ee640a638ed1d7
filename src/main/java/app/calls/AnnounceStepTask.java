/*
 * Runnable posted by CallAnnouncer.scheduleStep onto its main-looper step handler. Each run reads
 * the owner's current step and either starts the announcement (step 2) or continues the 3/4 cycle.
 * Any other step value does nothing.
 */
package app.calls;

import app.common.Preferences;

/**
 * Runs one pending step. Steps 4 and 3 keep rescheduling each other until speakUpSettings is null.
 */
public class AnnounceStepTask implements Runnable {
    public final CallAnnouncer owner;
    public AnnounceStepTask(CallAnnouncer owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // cancelSteps clears stepHandler, so a task that runs after cancellation does nothing.
        if(owner.stepHandler == null)
            return;
        if(owner.step == 2)
            owner.beginAnnouncement(false);
        else if(owner.step == 3){
            if(owner.speakUpSettings != null){
                owner.playAnnouncement(owner.context, false);
                owner.scheduleStep(4, 3000);
            }
        } else if(owner.step == 4){
            if(owner.speakUpSettings != null){
                if(Preferences.getInstance().prefs.getBoolean("voice_recog", false)){
                    owner.announceCaller();
                }
                owner.scheduleStep(3, 4000);
            }
        }
    }
}
