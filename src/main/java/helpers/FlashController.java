/*
 * Drives the torch through the camera2 CameraManager. setFlash switches it and records the result
 * in isOn. blink runs setFlash from a Timer thread, and each toggle reads isOn to pick the next
 * state.
 */
package helpers;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.nornenia.icontact.adsworld.App;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Blinks the camera torch for call alerts. One instance is shared; a null context falls back to
 * the application.
 */
public class FlashController {
    public static FlashController instance;

    public Context context;
    public Timer timer;
    public boolean isOn = false;

    public FlashController(Context context) {
        this.context = context;
    }

    public static FlashController getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is kept; contexts passed later are ignored.
            instance = new FlashController(context != null ? context.getApplicationContext() : App.instance);
        }
        return instance;
    }

    /**
     * Toggles the torch every delay ms. A count of -1 blinks until the timer is cancelled,
     * otherwise it stops after count on/off cycles.
     */
    public void blink(int delay, final int count) {
        // A new blink replaces the one running, and its first toggle runs at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            int done = 0;

            @Override
            public void run() {
                setFlash(!isOn);
                // done counts only when the torch goes off. With count 3 and delay 200, it goes
                // off at 200, 600 and 1000 ms, and the task stops after the third. A count of 0 or
                // -1 never stops.
                if (!isOn && count > 0 && ++done >= count) {
                    cancel();
                }
            }
        }, 0, delay);
    }

    public void setFlash(boolean on) {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Only the first camera reporting a flash is switched. isOn changes only after
                // setTorchMode returns, so a failure leaves it as it was.
                if (hasFlash != null && hasFlash) {
                    cameraManager.setTorchMode(id, on);
                    isOn = on;
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("flash", "torch: " + e.getMessage());
        }
    }
}
