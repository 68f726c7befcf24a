/*
 * Same delayed splash, but on ending it just closes and shows the game beneath.
 */
package cn.selmeza.ads;

/**
 * The splash shown on a hot start: it ends by itself, back to the game below it.
 */
public class SplashHotStartActivity extends SplashActivity {
    @Override
    protected void onSplashEnd() {
        finish();
    }
}
