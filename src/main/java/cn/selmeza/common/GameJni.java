/*
 * Static entry points that read the main activity and script adapter from CommonApp on every call,
 * so each needs onMainActivityCreated to have run and follows the activity registered last. Ad
 * calls go to AdNetwork by kind: banner, native and icon are views placed by gravity, and the
 * full-screen kinds go through showFullScreenAd. Queries such as isRewardVideoLoaded answer
 * through dispatchJS, not through a return value.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.Gravity;

import adnetwork.AdNetwork;

import cn.selmeza.flavors.R;

/**
 * The calls that the game's script makes. Script events come from the game's thread, so UI work
 * runs on the main activity's UI thread; results go back through the CommonJniAdapter.
 */
public class GameJni {
    private static Activity activity() {
        return CommonApp.getApp().mMainActivity;
    }

    private static void onUiThread(Runnable action) {
        activity().runOnUiThread(action);
    }

    private static void dispatchJS(String msg, Number data) {
        CommonApp.getApp().mCommonJniAdapter.dispatchJS(msg, data);
    }

    public static String getFlavor() {
        return CommonApp.getApp().getString(R.string.flavor);
    }

    public static String getPackageName() {
        return CommonApp.getApp().getPackageName();
    }

    public static void vibrate(int milliseconds) {
        ((Vibrator) CommonApp.getApp().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    public static void jumpMoreGame() {
        // Opens more_game_url in whatever app handles ACTION_VIEW; unlike the view calls, it is
        // not moved to the UI thread.
        activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity().getString(R.string.more_game_url))));
    }

    public static void exitGame() {
        // Takes the same path as the Back key, so any confirmation that CommonApp.onBackPressed
        // adds applies here too.
        onUiThread(() -> activity().onBackPressed());
    }

    public static void onEnterMainGame() {
        onUiThread(() -> CommonApp.getApp().onEnterMainGame());
    }

    public static void initAds(String config) {
        AdNetwork.init(config);
    }

    public static void showBanner() {
        onUiThread(() -> AdNetwork.show(activity(), "banner", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public static void hideBanner() {
        onUiThread(() -> AdNetwork.hide("banner"));
    }

    public static void showNativeExpress(boolean top) {
        // top picks the edge: true gives TOP|CENTER_HORIZONTAL, false gives
        // BOTTOM|CENTER_HORIZONTAL.
        onUiThread(() -> AdNetwork.show(activity(), "native", (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL));
    }

    public static void hideNativeExpress() {
        onUiThread(() -> AdNetwork.hide("native"));
    }

    public static void showIconAds() {
        // Centred vertically on the end edge, which is the right side in left-to-right layouts.
        onUiThread(() -> AdNetwork.show(activity(), "icon", Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public static void hideIconAds() {
        onUiThread(() -> AdNetwork.hide("icon"));
    }

    public static void showImageAd() {
        showFullScreenAd("image", false);
    }

    public static void showInterstitial() {
        showFullScreenAd("interstitial", false);
    }

    public static void isRewardVideoLoaded() {
        // Answers with the event isLoaded, carrying 1 when loaded and 0 otherwise.
        dispatchJS("isLoaded", AdNetwork.isRewardVideoLoaded() ? 1 : 0);
    }

    public static void showRewardVideo() {
        showFullScreenAd("reward video", true);
    }

    // The game is paused while a full-screen ad shows.
    private static void showFullScreenAd(String kind, boolean reward) {
        // Both steps run on the UI thread, so the pauseGame event is sent before the ad is shown.
        onUiThread(() -> {
            dispatchJS("pauseGame", null);
            // For a reward ad, isReward carries watched as 1 or 0 before resumeGame, so the reward
            // is settled before play goes on; other kinds only resume.
            AdNetwork.showFullScreen(activity(), kind, reward, watched -> {
                if (reward) {
                    dispatchJS("isReward", watched ? 1 : 0);
                }
                dispatchJS("resumeGame", null);
            });
        });
    }
}
