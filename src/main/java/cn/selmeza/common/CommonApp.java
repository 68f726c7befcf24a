/*
 * Holds application-wide state shared by the game activity and GameJni: the instance set in
 * onCreate, and the main activity and script adapter that onMainActivityCreated registers, which
 * the permission tip and script calls need first. checkAndRequestPermissions collects requested
 * permissions not yet granted and asks for them at most once per 48 hours. It keeps the caller's
 * callback until the activity hands the result back through onRequestPermissionsResult.
 * onEnterMainGame and onBackPressed are hooks with plain default bodies.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmeza.flavors.R;

import java.util.ArrayList;
import java.util.List;

public class CommonApp extends Application {
    private static final int PERMISSION_REQUEST_CODE = 1;
    // After a request, the permissions are not asked for again within this time.
    private static final long PERMISSION_COLD_TIME = 48 * 3600 * 1000L;
    /**
     * Set in onCreate; Android creates the Application before any activity, so activities and
     * script calls can read it through getApp.
     */
    private static CommonApp app;

    protected Activity mMainActivity;
    protected CommonJniAdapter mCommonJniAdapter;
    private PermissionInterface mPermissionInterface;
    private TextView mPermissionTip;

    public static CommonApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public void onMainActivityCreated(Activity activity, CommonJniAdapter commonJniAdapter) {
        mMainActivity = activity;
        mCommonJniAdapter = commonJniAdapter;
    }

    public void onEnterMainGame() {
    }

    public void onBackPressed(CommonExitInterface exitInterface) {
        exitInterface.onExitConfirm();
    }

    public void checkAndRequestPermissions(Activity activity, PermissionInterface permissionInterface) {
        // Android grants the normal permissions at install, so those not granted are dangerous.
        List<String> missing = new ArrayList<>();
        try {
            // For example, with INTERNET granted and READ_PHONE_STATE not, missing ends up holding
            // only READ_PHONE_STATE.
            for (String permission : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always there.
        }
        SharedPreferences prefs = getSharedPreferences("permissions", MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // With no earlier request the stored time is 0, so the first request is never held back; a
        // request 47 hours ago gives 169,200,000 ms, under the 172,800,000 ms limit, so the
        // callback goes on without asking.
        if (missing.isEmpty() || now - prefs.getLong("lastRequestTime", 0L) < PERMISSION_COLD_TIME) {
            permissionInterface.onAlreadyGetAllPermissionsOrInColdTime();
            return;
        }
        // Saved before asking, so even a request the user dismisses starts the 48-hour wait.
        prefs.edit().putLong("lastRequestTime", now).apply();
        // Only one pending callback is kept; a second request before the result replaces the
        // first.
        mPermissionInterface = permissionInterface;
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        permissionInterface.onWaitPermissionsResult();
    }

    /**
     * The main activity hands its permission result on here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && mPermissionInterface != null) {
            mPermissionInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Cleared so that a later result with the same code, when nothing is pending, is not
            // delivered again.
            mPermissionInterface = null;
        }
    }

    public void showPermissionTip() {
        // The null check keeps repeated calls from stacking tips.
        if (mPermissionTip == null) {
            mPermissionTip = new TextView(mMainActivity);
            mPermissionTip.setText(R.string.permission_tip);
            mPermissionTip.setTextColor(Color.WHITE);
            mPermissionTip.setBackgroundColor(Color.BLACK);
            mMainActivity.addContentView(mPermissionTip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hidePermissionTip() {
        if (mPermissionTip != null) {
            ((ViewGroup) mPermissionTip.getParent()).removeView(mPermissionTip);
            // Reset so that the next showPermissionTip builds a new view.
            mPermissionTip = null;
        }
    }
}
