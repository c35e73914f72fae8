/*
 * Both public checks go through check, which collects the permissions not yet granted and requests
 * only those. After a partial grant, the next call asks for less.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks of the home screen. Each returns true when everything is granted;
 * otherwise it requests what is missing and returns false, and the answer comes back to the
 * activity's onRequestPermissionsResult: code 1 for storage, 102 for camera and storage.
 */
public final class JPmsUtl {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private JPmsUtl() {
    }

    public static boolean checkSd(Activity activity) {
        return check(activity, STORAGE, 1);
    }

    public static boolean checkCamSd(Activity activity) {
        return check(activity, CAMERA_STORAGE, 102);
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        // Before API 23 permissions are granted at install, so the runtime check is skipped and
        // the method returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Each permission is checked on its own. Example: with storage granted and camera
            // denied, checkCamSd requests only CAMERA under code 102.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives later, so false means "not yet granted", not "denied". The caller
        // learns the outcome in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
