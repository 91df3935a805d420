/*
 * Stand-in for the permission helper library (not served here): the answer to one request.
 */
package permission.helper.base.activity;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
