/*
 * A click handler that asks the activity's AppUpdateManager to finish installing an update that
 * has already been downloaded.
 */
package app.listeners;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.nornenia.icontact.MainActivity;

public final class InterstitialClickListener implements View.OnClickListener {
 public final MainActivity activity;

 public InterstitialClickListener(MainActivity ref) {
	activity = ref;
 }

 @Override
 public final void onClick(View v) {
  AppUpdateManager appUpdateManager = activity.appUpdateManager;
  // Without an update manager there is nothing to complete, so the click does nothing.
  if (appUpdateManager != null) {
   appUpdateManager.completeUpdate();
  }
 }
}
