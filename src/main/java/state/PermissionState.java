package state;

/**
 * Remembers, for the whole process, whether the flash screen's permissions were all granted.
 */
public class PermissionState {
    public static PermissionState instance;

    public boolean allGranted = false;

    public static PermissionState get() {
        if (instance == null) {
            instance = new PermissionState();
        }
        return instance;
    }
}
