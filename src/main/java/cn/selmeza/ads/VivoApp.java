/*
 * Decides when a returning user sees a hot-start splash screen, and wires the union SDK into
 * startup, login and exit. A lifecycle callback registered in onCreate keeps a count of started
 * activities, a cold-start flag and the time the app went to the background. isHotStart and
 * customCondition read that state each time an activity starts. onMainActivityCreated must run
 * before any hot splash can appear, and onEnterMainGame runs the permission check that leads to
 * doLogin.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import cn.selmeza.common.CommonApp;
import cn.selmeza.common.CommonExitInterface;
import cn.selmeza.common.CommonJniAdapter;
import cn.selmeza.common.PermissionInterface;
import cn.selmeza.flavors.R;

import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoApp extends CommonApp {
    /**
     * Cleared on the first resume of any activity, so the launch that creates the process never
     * counts as a hot start.
     */
    private boolean isColdStart = true;
    /**
     * Started minus stopped activities; the first start after the count reaches 0 brings it to 1,
     * which isHotStart requires.
     */
    private int activityStartNum = 0;
    private long leaveAppTime = 0L;
    private boolean hasJumpMainActivity = false;
    /**
     * Goes false once a hot splash is launched and true only when that splash is destroyed, so
     * starts while it is showing launch no second one.
     */
    private boolean canShowHotSplashActivity = true;

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++activityStartNum;
            if (isHotStart() && customCondition() && !(activity instanceof SplashHotStartActivity) && canShowHotSplashActivity) {
                Intent splashIntent = new Intent(activity.getApplicationContext(), SplashHotStartActivity.class);
                activity.startActivity(splashIntent);
                canShowHotSplashActivity = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isColdStart) {
                isColdStart = false;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            --activityStartNum;
            // Only the last stop, which leaves no started activity, records the time the app left
            // the foreground.
            if (activityStartNum == 0) {
                leaveAppTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof SplashHotStartActivity) {
                // 热启动闪屏页被销毁，允许弹出下一个热启动闪屏页
                canShowHotSplashActivity = true;
            } else if (activity instanceof SplashActivity) {

            }
        }
    };

    private boolean customCondition() {
        // True once more than 3000 ms have passed since leaving: left at 10,000 and back at 12,500
        // gives 2,500, no splash; back at 13,500 gives 3,500, splash.
        return System.currentTimeMillis() - getLeaveAppTime() > 3 * 1000;
    }

    private void doLogin() {
        // Logs in at once, then 100 ms later on this Handler's looper marks privacy as agreed and
        // logs in again, then clears whatever is still queued on that Handler.
        VivoUnionSDK.login(mMainActivity);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                VivoUnionSDK.onPrivacyAgreed(mMainActivity);
                VivoUnionSDK.login(mMainActivity);
                handler.removeCallbacksAndMessages(null);
            }
        }, 100);
    }

    public long getLeaveAppTime() {
        return leaveAppTime;
    }

    public boolean isHotStart() {
        return 1 == activityStartNum && !isColdStart && hasJumpMainActivity;
    }

    @Override
    public void onBackPressed(CommonExitInterface exitInterface) {
        // Confirming in the SDK's exit dialog forwards to the caller's exit interface; cancelling
        // leaves the game running.
        VivoUnionSDK.exit(mMainActivity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                exitInterface.onExitConfirm();
            }

            @Override
            public void onExitCancel() {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        VivoConfigInfo configInfo = new VivoConfigInfo();
        // Privacy is not passed at init; doLogin reports the agreement later.
        configInfo.setPassPrivacy(false);
        VivoUnionSDK.initSdk(this, getString(R.string.app_id), false, configInfo);
    }

    @Override
    public void onEnterMainGame() {
        super.onEnterMainGame();

        // Login follows either a complete permission set (or the cooldown) or the result of a
        // request; only the request path shows the permission tip and then hides it.
        CommonApp.getApp().checkAndRequestPermissions(mMainActivity, new PermissionInterface() {
            @Override
            public void onWaitPermissionsResult() {
                showPermissionTip();
            }

            @Override
            public void onAlreadyGetAllPermissionsOrInColdTime() {
                doLogin();
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                doLogin();

                // 隐藏权限提示
                hidePermissionTip();
            }
        });
    }

    @Override
    public void onMainActivityCreated(Activity activity, CommonJniAdapter commonJniAdapter) {
        super.onMainActivityCreated(activity, commonJniAdapter);
        // Until this flag is set isHotStart stays false, so no hot splash appears before the main
        // activity exists.
        hasJumpMainActivity = true;
    }
}
