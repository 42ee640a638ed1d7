/*
 * Static checks for runtime permissions and dialer status, plus a lazily made process-wide
 * instance whose allGranted flag callers set and read. Neither check caches its result; each asks
 * the system again.
 */
package permission;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;

import app.calllog.PermissionFragment;

/**
 * Answers whether the app holds every permission it asks for and whether it is the default dialer;
 * remembers, for the whole process, whether the flash screen's permissions were all granted.
 */
public class PermissionState {
    public static PermissionState instance;

    /**
     * Not set by this class; it keeps whatever a caller stored until the process ends.
     */
    public boolean allGranted = false;

    /**
     * Creates the shared instance on the first call, without any locking.
     */
    public static PermissionState get() {
        if (instance == null) {
            instance = new PermissionState();
        }
        return instance;
    }

    /**
     * True only when each of PermissionFragment.permissions is granted.
     */
    public static boolean areGranted(Context context) {
        // Stops at the first permission not granted; an empty permissions array returns true.
        for (String permission : PermissionFragment.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDefaultDialer(Context context) {
        boolean isDefaultDialer = false;
        try {
            // Builds under another package prefix are treated as the default
            // dialer without asking the system.
            if (context.getPackageName().startsWith("com.nornenia.icontact")) {
                // Inside this branch the package test always holds, so only SDK_INT below 29 leads
                // to the TelecomManager comparison.
                if (!context.getPackageName().startsWith("com.nornenia.icontact") || Build.VERSION.SDK_INT < 29) {
                    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    // If this returns null, equals throws, the catch absorbs it and the result
                    // stays false.
                    String defaultDialerPackage = telecomManager.getDefaultDialerPackage();
                    if (defaultDialerPackage.equals(context.getPackageName())) {
                        isDefaultDialer = true;
                    }
                } else {
                    // API 29+ reports the dialer through the ROLE_DIALER role.
                    // Older releases compare TelecomManager's default dialer
                    // package with this package.
                    RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
                    // The role must be both available on the device and held by this app.
                    if (roleManager.isRoleAvailable(RoleManager.ROLE_DIALER) && roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                        isDefaultDialer = true;
                    }
                }
            } else {
                isDefaultDialer = true;
            }
        } catch (Exception e) {
            // the dialer state stays false when the check fails
        }
        return isDefaultDialer;
    }
}
