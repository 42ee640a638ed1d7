/*
 * Shows a screen that asks for the default-dialer role and a fixed set of contact, call-log, SMS,
 * storage and phone-state permissions, then sends the user on to MainActivity. The button listener
 * drives it through two calls. hasContactPermissions either reports the whole set as granted or
 * starts an EasyPermissions request under code 5. launchDefaultDialerIntent starts a role request
 * under code 1. Permission results go to EasyPermissions through onRequestPermissionsResult, and
 * the code-1 result arrives in onActivityResult, which opens MainActivity.
 */
package app.calllog;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

import com.nornenia.icontact.MainActivity;
import com.nornenia.icontact.R;

import java.util.Arrays;

import app.listeners.AssetCatalog;

public class PermissionFragment extends Fragment {

    /**
     * The permissions are checked and requested as one set, so a single missing entry makes
     * hasContactPermissions request all of them again.
     */
    public static final String[] permissions = new String[]{
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_CALL_LOG,
            android.Manifest.permission.SEND_SMS,
            android.Manifest.permission.WRITE_CALL_LOG,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};

    /**
     * These view fields are bound in onViewCreated and stay null before it runs.
     */
    public TextView actionButton;
    public RelativeLayout mainLayout;
    public TextView appNameView;

    /**
     * Returns true only when EasyPermissions reports the whole set. Every other path returns false after
     * starting a request or forwarding results, all using request code 5.
     */
    public boolean hasContactPermissions() {
        Log.e("checkpermission", "m184initUi$lambda0:4444444444 ");
        // Arrays.copyOf hands the library a fresh copy, so the public static array itself is not
        // passed out.
        if (EasyPermissions.hasPermissions(getActivity(), Arrays.copyOf(permissions, permissions.length))) {
            return true;
        } else {
            FragmentActivity activity = getActivity();
            String[] permissionList = Arrays.copyOf(permissions, permissions.length);
            // The helper is built for the activity, not this fragment, so its request and the
            // synthesized result below are tied to the activity as host.
            PermissionHelper<? extends Activity> helper = PermissionHelper.newInstance(activity);
            String positiveText = helper.getContext().getString(android.R.string.ok);
            String negativeText = helper.getContext().getString(android.R.string.cancel);
            String[] requested = permissionList.clone();
            // A second check, made against helper.getContext(). If that check passes, results are
            // synthesized instead of asking the user.
            if (!EasyPermissions.hasPermissions(helper.getContext(), requested.clone())) {
                String[] toRequest = requested.clone();
                boolean showRationale = false;
                for (String permission : toRequest) {
                    // The loop stops at the first permission that needs a rationale, because one
                    // is enough to switch to the rationale dialog.
                    if (helper.shouldShowRequestPermissionRationale(permission)) {
                        showRationale = true;
                        break;
                    }
                }
                // If a rationale is due for any permission, it is shown with the "Contact Permission"
                // text and the OK and Cancel labels. Otherwise the request is made directly.
                if (showRationale) {
                    helper.showRequestPermissionRationale("Contact Permission", positiveText, negativeText, -1, 5, toRequest);
                    return false;
                }
                helper.directRequestPermissions(5, toRequest);
                return false;
            }
            // Already granted: report every permission as granted
            Object host = helper.getHost();
            String[] grantedPermissions = requested.clone();
            int[] grantResults = new int[grantedPermissions.length];
            for (int i = 0; i < grantedPermissions.length; i++) {
                // EasyPermissions receives an all-granted result for request code 5.
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            // The synthesized result goes to the activity host rather than to this fragment, and
            // the method still returns false.
            EasyPermissions.onRequestPermissionsResult(5, grantedPermissions, grantResults, host);

            return false;
        }
    }

    /**
     * Asks the system to make this app the default dialer, using request code 1 so
     * onActivityResult can react. From Android Q it uses the RoleManager role request and starts
     * nothing when the role is already held or unavailable. Earlier versions use the
     * TelecomManager change-default-dialer intent with this package name.
     */
    public final void launchDefaultDialerIntent() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // this must run while it is.
            RoleManager roleManager = (RoleManager) requireActivity().getSystemService(Context.ROLE_SERVICE);
            if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)
                    && !roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                Log.e("defaultdialerrr", "launchSetDefaultDialerIntent:  setdefault ");
                // Initiate default dialer request flow
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                startActivityForResult(intent, 1);
            } else {
                // Role already held or not available
                Log.e("defaultdialerrr", "launchSetDefaultDialerIntent:  22222 ");
            }
        } else {
            Log.e("defaultdialerrr", "launchSetDefaultDialerIntent:  11111 ");
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getActivity().getPackageName());
            // resolveActivity guards against a device with no handler for the intent, where
            // starting it would throw ActivityNotFoundException; a short toast is shown instead.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(requireContext(), "Not found", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        // Initial variables
        actionButton = (TextView) view.findViewById(R.id.btnDo);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
        appNameView = (TextView) view.findViewById(R.id.tvAppName);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The listener keeps this fragment as its host and calls back into hasContactPermissions
        // and launchDefaultDialerIntent.
        actionButton.setOnClickListener(new PermissionClickListener(this));
        // The same two colors swap roles between night and day mode: one goes to the background
        // and the other to the app name.
        if (AssetCatalog.isNightMode(getActivity())) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.color_divider_dark));
            appNameView.setTextColor(getResources().getColor(R.color.colorNavi));
        } else {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorNavi));
            appNameView.setTextColor(getResources().getColor(R.color.color_divider_dark));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Every result, including code 5 from hasContactPermissions, is forwarded to EasyPermissions with
        // this fragment as host.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under code 1 opens MainActivity whatever resultCode says, so a cancelled role
        // dialog also leads on. Unlike the click path, this does not finish the hosting activity.
        if (requestCode == 1) {
            startActivity(new Intent(getContext(), MainActivity.class));


        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_callscreenfourth_layout, container, false);
    }
}
