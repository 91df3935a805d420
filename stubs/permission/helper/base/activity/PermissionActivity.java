/*
 * Stand-in for the permission helper library (not served here): an AppCompatActivity that checks
 * runtime permissions through ContextCompat, asks for the missing ones through ActivityCompat and
 * answers the callback from onRequestPermissionsResult. Permissions already held are answered at
 * once.
 */
package permission.helper.base.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

public class PermissionActivity extends AppCompatActivity {
    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public Request askPermission(String... permissions) {
        return new Request(permissions);
    }

    public class Request {
        private final String[] permissions;
        private PermissionCallback callback;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public Request withCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public void request(int requestCode) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(PermissionActivity.this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    pending.put(requestCode, callback);
                    ActivityCompat.requestPermissions(PermissionActivity.this, permissions, requestCode);
                    return;
                }
            }
            callback.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
