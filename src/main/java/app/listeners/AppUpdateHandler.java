/*
 * Handles Play Core app-update results for the main activity and also acts as a task continuation
 * that releases a latch. Which role works depends on what the single target reference holds.
 * onSuccess casts the target to MainActivity and does one of three things: it starts a flexible
 * update flow, shows the activity's update snackbar once a download has finished, or logs. then
 * casts the target to CountDownLatch and counts it down. Each instance must be paired with the
 * matching target, because a mismatched call fails with a ClassCastException.
 */
package app.listeners;

import android.content.IntentSender;
import android.util.Log;

import com.nornenia.icontact.MainActivity;

import java.util.concurrent.CountDownLatch;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateHandler implements OnSuccessListener, Continuation {

 /**
  * Holds either a MainActivity or a CountDownLatch, set once at construction.
  */
 public final Object target;

 public AppUpdateHandler(Object reference) {
  target = reference;
 }

 @Override
 public void onSuccess(Object result) {
  MainActivity activity = (MainActivity) target;
  AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
  // The update flow starts only when an update is available and a pending intent exists for
  // these options.
  if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
   try {
    // The activity receives the flow's result under request code 11.
    activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 11);
   } catch (IntentSender.SendIntentException e) {
    e.printStackTrace();
   }
  } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
   activity.showUpdateSnackbar();
  } else {
   Log.e("updateee", "checkForAppUpdateAvailability: something else");
  }
 }

 @Override
 public Object then(Task task) {
  CountDownLatch countDownLatch = (CountDownLatch) target;
  countDownLatch.countDown();
  // The continuation's result is unused; counting down the latch is its only effect.
  return null;
 }
}
