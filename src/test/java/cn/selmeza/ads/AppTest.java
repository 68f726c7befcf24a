/*
 * Robolectric tests that cold-start the app through Start.launch before each test and then act as
 * the game's script would, sending events through JsbBridgeWrapper. Outcomes are read from the
 * views under android.R.id.content, from shadows of the activity and vibrator, and from Log lines
 * under the SDK's tag and the JsbBridgeWrapper tag, whose order the assertions fix.
 */
package cn.selmeza.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.selmeza.flavors.R;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.selmeza.ads")
public class AppTest {
    private ActivityController<AppActivity> controller;
    private AppActivity game;
    private ViewGroup content;

    /**
     * Runs before each test, so every test starts from a fresh cold start with the splash already
     * passed.
     */
    @Before
    public void launch() throws ReflectiveOperationException {
        controller = Start.launch();
        game = controller.get();
        content = game.findViewById(android.R.id.content);
    }

    private static void script(String event, String arg) {
        JsbBridgeWrapper.getInstance().dispatchEventToNative(event, arg);
    }

    /**
     * Messages of one tag, in the order they were logged during this test.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    /**
     * Presses a button of the newest dialog, then runs the main looper so that work the click
     * posted has run before the assertions.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Vertical gravity of the newest content child, where addContentView puts ad views; the mask
     * drops the horizontal part, so BOTTOM|CENTER_HORIZONTAL compares equal to BOTTOM.
     */
    private int lastViewGravity() {
        return ((FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void startInitsSdkAndGameShowsSplashUntilScriptHidesIt() {
        // The SDK must have logged exactly one line during launch: its init with the app_id
        // string.
        assertEquals(List.of("initSdk " + game.getString(R.string.app_id)), logs("VivoUnionSDK"));
        // The content's first child is the game's FrameLayout, and that layout's first child is
        // the splash.
        View splash = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        script("requestHideSplash", null);
        // runOnUiThread runs the action at once when already on the UI thread, as the test is, so
        // no idling is needed.
        assertEquals(View.GONE, splash.getVisibility());
    }

    /**
     * Sends the game to the background, lets the given time pass on the main looper, brings it
     * back, and returns the activity it then started, or null.
     */
    private Intent awayAndBack(long milliseconds) {
        controller.pause().stop();
        ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
        controller.restart().resume();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void hotStartSplashOnlyAfterMoreThanThreeSecondsAndOneAtATime() {
        // A hot-start splash is expected only after an absence longer than 3000 ms: exactly 3000
        // starts nothing, while 3001 starts SplashHotStartActivity.
        assertNull(awayAndBack(3000));
        assertEquals(SplashHotStartActivity.class.getName(), awayAndBack(3001).getComponent().getClassName());
        // As the test's name puts it, a second absence, even a longer one, starts no second hot
        // splash.
        assertNull(awayAndBack(4000));

        // Built separately because getNextStartedActivity only records an intent; after
        // SPLASH_TIME it must finish and start nothing.
        SplashHotStartActivity hotSplash = Robolectric.buildActivity(SplashHotStartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_TIME, TimeUnit.MILLISECONDS);
        assertTrue(hotSplash.isFinishing());
        assertNull(shadowOf(hotSplash).getNextStartedActivity());
    }

    @Test
    public void enterMainGameAsksPermissionWithTipThenLogsInAfterPrivacyAgreed() {
        script("onEnterMainGame", null);
        // Launch granted INTERNET and VIBRATE, so READ_PHONE_STATE is expected first among the
        // missing permissions; the tip brings the content's child count to 2.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, content.getChildCount());
        assertEquals(1, logs("VivoUnionSDK").size());

        // Delivers a denial with the request's own code, so CommonApp passes it on; the tip must
        // then be gone.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, content.getChildCount());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("login refused: privacy not agreed", "privacy agreed", "login"), logs("VivoUnionSDK").subList(1, 4));
        // The request is now inside its 48-hour wait, so entering again shows no tip and logs in
        // at once.
        script("onEnterMainGame", null);
        assertEquals(1, content.getChildCount());
        assertEquals("login", logs("VivoUnionSDK").get(4));
    }

    @Test
    public void exitDialogConfirmFinishesGameAndCancelKeepsIt() {
        // Cancel on the dialog from Back keeps the game; confirm on the one from exitGame finishes
        // it.
        game.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        script("exitGame", null);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void eventsAnsweredWithDataAndRemovedCallback() {
        script("requestFlavorName", null);
        script("requestPackageName", null);
        script("requestBtnColor", "x");
        script("removeJSCallback", null);
        script("requestBtnColor", "x");
        script("requestLabelColor", "x");
        // After removeJSCallback, the second requestBtnColor gives no changeLightColor line, while
        // requestLabelColor still gets its answer.
        assertEquals(List.of("getFlavor vivo", "getPackageName cn.selmeza.flavors", "changeLightColor", "changeLabelColor"), logs("JsbBridgeWrapper"));
    }

    @Test
    public void vibrateTakesWholeMillisecondsAndJumpMoreGameOpensPage() {
        Vibrator vibrator = game.getSystemService(Vibrator.class);
        // The argument must parse as a whole number: 1.5 throws and starts no vibration, while 200
        // vibrates for 200 ms.
        assertThrows(NumberFormatException.class, () -> script("vibrate", "1.5"));
        assertFalse(shadowOf(vibrator).isVibrating());
        script("vibrate", "200");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        script("jumpMoreGame", null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(game.getString(R.string.more_game_url), intent.getDataString());
    }

    @Test
    public void adsShowAndHideAndRewardVideoPausesGame() {
        script("requestShowBanner", null);
        // Banner goes at the bottom; native goes at the top for TRUE and at the bottom for null.
        assertEquals(Gravity.BOTTOM, lastViewGravity());
        script("requestHideBanner", null);
        assertEquals(1, content.getChildCount());
        script("requestShowNativeExpress", "TRUE");
        assertEquals(Gravity.TOP, lastViewGravity());
        script("requestShowNativeExpress", null);
        assertEquals(Gravity.BOTTOM, lastViewGravity());
        // Two children, the game view and one native view, so showing native again replaced the
        // earlier view instead of adding one.
        assertEquals(2, content.getChildCount());

        script("requestInitAds", "{}");
        script("isRewardVideoLoaded", null);
        script("requestShowRewardVideo", null);
        click(DialogInterface.BUTTON_POSITIVE);
        // After requestInitAds the video reports loaded, and confirming the dialog reports the
        // reward between pauseGame and resumeGame.
        assertEquals(List.of("rewardVideoLoaded 1", "pauseGame", "rewardVideoCb 1", "resumeGame"), logs("JsbBridgeWrapper"));
    }
}
