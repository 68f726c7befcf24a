/*
 * Builds the game view as a FrameLayout whose first child is the splash image, then registers
 * itself with CommonApp so that script calls and permission results are routed through it. Back
 * and permission results are handed on to CommonApp.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.selmeza.common.CommonApp;
import cn.selmeza.flavors.R;

/**
 * The game activity: the engine draws the game into its view, with the splash over it until the
 * script asks to hide it.
 */
public class AppActivity extends Activity {
    /**
     * Static handle to the newest instance, set in onCreate.
     */
    public static AppActivity app;
    private ImageView mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        FrameLayout gameView = new FrameLayout(this);
        mSplash = new ImageView(this);
        mSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        mSplash.setImageResource(R.drawable.splash);
        gameView.addView(mSplash);
        setContentView(gameView);

        JsbBridgeTest.start();
        // JsbBridgeTest::dispatchJS serves as the CommonJniAdapter, so events that GameJni sends
        // go through it.
        CommonApp.getApp().onMainActivityCreated(this, JsbBridgeTest::dispatchJS);
    }

    public void hideSplash() {
        // Posted to the UI thread because the request comes from a script event; GONE also frees
        // the space the splash took.
        runOnUiThread(() -> mSplash.setVisibility(View.GONE));
    }

    @Override
    public void onBackPressed() {
        // finish is passed as the exit action, and CommonApp decides whether to ask first.
        CommonApp.getApp().onBackPressed(this::finish);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonApp.getApp().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
