package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Runs an action that needs permissions: at once when they are all granted, else after the user
 * grants them in answer to the request.
 */
public class PermissionRequester {

    private final String[] permissions;
    private final Runnable action;
    private final int requestCode;

    public PermissionRequester(String[] permissions, Runnable action, int requestCode) {
        this.permissions = permissions;
        this.action = action;
        this.requestCode = requestCode;
    }

    /**
     * The whole list is requested as soon as any one permission is missing. The answer reaches the
     * activity's onRequestPermissionsResult with requestCode, which has to pass it on to
     * notifyGranted or showDeniedMessage.
     */
    public void requestPermissions(Activity activity) {
        for (String permission : permissions) {
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return;
            }
        }
        action.run();
    }

    public void notifyGranted(Activity activity) {
        // Does not check the grant again; the caller decides from the result array.
        action.run();
    }

    public void showDeniedMessage(Activity activity) {
        Toast.makeText(activity, "Permission denied: the file can not be saved.", Toast.LENGTH_LONG).show();
    }
}
