/*
 * Confirms deletion from the delete bottom sheet. With contact read and write permissions granted,
 * it has CallLogDetailActivity.deleteContact remove the contact for the screen's number. It then
 * sends a local "isContactDeleted" broadcast carrying that number, calls onContactAdded on the
 * shared recents fragment so it reloads, and finishes the detail screen. Any exception is only
 * printed.
 */
package app.calllog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.fragment.CallLogDetailActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;


public class DeleteContactClick implements View.OnClickListener {
    public final OptionsMenuItemClick menuClick;
    public final BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        try {
            // Both permissions must be granted before anything is deleted. Otherwise both
            // permissions are requested with code 102 and the contact stays.
            if (ContextCompat.checkSelfPermission(menuClick.options.activity, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(menuClick.options.activity, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                CallLogDetailActivity activity = menuClick.options.activity;
                activity.deleteContact(activity.getContentResolver(), menuClick.options.activity.number);
                Toast.makeText(menuClick.options.activity, "Contact deleted.", Toast.LENGTH_SHORT).show();
                // Receivers read the deleted number from the "phoneNumber" extra of this in-app
                // broadcast.
                LocalBroadcastManager.getInstance(menuClick.options.activity).sendBroadcast(new Intent("isContactDeleted").putExtra("phoneNumber", menuClick.options.activity.number));
                RecentsFragment recentsFragment = MainActivity.sharedRecentsFragment;
                // The static recents reference may be null. Then the broadcast is the only notice
                // of the deletion.
                if (recentsFragment != null) {
                    recentsFragment.onContactAdded();
                }
                // Finishing comes after the toast, broadcast and refresh, and the return skips the
                // permission request below.
                menuClick.options.activity.finish();
                return;
            }
            ActivityCompat.requestPermissions(menuClick.options.activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 102);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DeleteContactClick(OptionsMenuItemClick optionsMenuItemClick, BottomSheetDialog bottomSheetDialog) {
        this.menuClick = optionsMenuItemClick;
        this.dialog = bottomSheetDialog;
    }
}
