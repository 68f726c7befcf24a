/*
 * Stand-in for vivo's account service (a closed SDK and its server): it logs set-up and logins,
 * refuses a login before privacy is agreed, and asks before an exit with a plain dialog.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static boolean privacyAgreed;

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        privacyAgreed = configInfo.passPrivacy;
        Log.i(TAG, "initSdk " + appId);
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
        Log.i(TAG, "privacy agreed");
    }

    public static void login(Activity activity) {
        // Only a log line comes out here, unlike vivo's SDK, which opens its own account login on
        // the activity.
        Log.i(TAG, privacyAgreed ? "login" : "login refused: privacy not agreed");
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?").setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
