/*
 * A click handler for the exit bottom sheet that closes the dialog and then the app's activities.
 */
package app.listeners;

import android.view.View;

import com.nornenia.icontact.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ExitDialogClickListener implements View.OnClickListener {

	public final BottomSheetDialog dialog;
	public final MainActivity activity;

	public ExitDialogClickListener(MainActivity activityRef,
								   BottomSheetDialog dialogRef) {
		dialog = dialogRef;
		activity = activityRef;
	}

	@Override
	public void onClick(View view) {
		// Dismissing before finishing keeps the dialog's window from outliving its activity.
		dialog.dismiss();
		activity.finish();
		// finishAffinity also finishes the activities below this one in the task that share its
		// affinity.
		activity.finishAffinity();
	}
}
