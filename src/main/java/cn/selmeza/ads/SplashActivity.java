/*
 * Shows a stretched splash image for SPLASH_TIME milliseconds, then runs onSplashEnd, which here
 * starts the game activity and closes the splash. Subclasses change only what happens when the
 * delay ends.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.selmeza.flavors.R;

import com.cocos.game.AppActivity;

/**
 * The launcher: shows the splash, then starts the game.
 */
public class SplashActivity extends Activity {
    static final long SPLASH_TIME = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        splash.setImageResource(R.drawable.splash);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashEnd, SPLASH_TIME);
    }

    protected void onSplashEnd() {
        startActivity(new Intent(this, AppActivity.class));
        // Finishing takes the splash off the back stack, so Back from the game does not return to
        // it.
        finish();
    }
}
