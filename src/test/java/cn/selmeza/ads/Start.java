/*
 * launch clears state that a new process would not have, grants the install-time permissions, and
 * runs SplashActivity for SPLASH_TIME. It then builds AppActivity from the intent the splash
 * started and destroys the splash. The start test sends a few script events and prints the lines
 * the bridge logged, so the start can be watched.
 */
package cn.selmeza.ads;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cocos.game.AppActivity;
import com.cocos.lib.JsbBridgeWrapper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric (see README). launch() is the host's part of a cold start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static ActivityController<AppActivity> launch() throws ReflectiveOperationException {
        // A cold start is a new process, but Robolectric keeps static state between tests.
        Field listeners = JsbBridgeWrapper.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(JsbBridgeWrapper.getInstance())).clear();
        // Android grants the normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.VIBRATE);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        System.out.println("showing: SplashActivity");
        // Runs the splash's delayed onSplashEnd, which records the game intent.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_TIME, TimeUnit.MILLISECONDS);
        // Pause, then create the game, then stop and destroy follows the order in which Android
        // hands over from one activity to the next.
        splash.pause();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.stop().destroy();
        System.out.println("showing: " + game.get().getClass().getSimpleName());
        return game;
    }

    @Test
    public void start() throws ReflectiveOperationException {
        launch();
        for (String event : new String[] {"requestHideSplash", "onEnterMainGame", "requestFlavorName"}) {
            JsbBridgeWrapper.getInstance().dispatchEventToNative(event, null);
        }
        // One second of looper time lets posted and delayed work from these events finish before
        // printing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLog.getLogsForTag("JsbBridgeWrapper").forEach(item -> System.out.println("to script: " + item.msg));
    }
}
