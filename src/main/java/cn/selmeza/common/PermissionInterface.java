/*
 * checkAndRequestPermissions calls one of the first two at once; the third follows with the
 * system's answer.
 */
package cn.selmeza.common;

import android.support.annotation.NonNull;

public interface PermissionInterface {
    void onWaitPermissionsResult();

    void onAlreadyGetAllPermissionsOrInColdTime();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
