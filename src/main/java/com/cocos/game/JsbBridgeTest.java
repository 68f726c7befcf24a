/*
 * Connects the game's script side to native code through the bridge singleton. dispatchJS turns
 * native message names into script events, and start registers the script event listeners, most of
 * which call straight into GameJni or the app activity. start has to run before the script side
 * sends any of these events, or they find no handler.
 */
package com.cocos.game;

import android.util.Log;

import cn.selmeza.common.GameJni;

import com.cocos.lib.JsbBridgeWrapper;

// mark:push 推送数据到JS
// mark:监听来自JS的消息
// mark:移除对于JS消息的监听
public class JsbBridgeTest {
    /**
     * java to js msg
     */
    public static void dispatchJS(String msg, final Number data) {
        final JsbBridgeWrapper jsbBridge = JsbBridgeWrapper.getInstance();
        // An msg matching none of the four cases sends nothing.
        switch(msg){
            case "isReward":
                // data + "" turns the number into text, so Integer 1 is sent as "1" and a null
                // data as "null".
                jsbBridge.dispatchEventToScript("rewardVideoCb", data + "");
                break;
            case "isLoaded":
                jsbBridge.dispatchEventToScript("rewardVideoLoaded",data + "");
                break;
            case "pauseGame":
                jsbBridge.dispatchEventToScript("pauseGame");
                break;
            case "resumeGame":
                jsbBridge.dispatchEventToScript("resumeGame");
                break;
        }
    }

    /**
     * js to java msg
     */
    public static void start(){
        final JsbBridgeWrapper jsbBridge = JsbBridgeWrapper.getInstance();

        jsbBridge.addScriptEventListener("requestLabelContent", arg -> {
            System.out.print("@JAVA: here is the argument transport in" + arg);
            // Apart from the print the argument is ignored; every request gets the same fixed
            // reply.
            jsbBridge.dispatchEventToScript("changeLabelContent", "Charlotte");
        });

        jsbBridge.addScriptEventListener("requestLabelColor", arg -> {
            System.out.print("@JAVA: here is the argument transport in" + arg);
            jsbBridge.dispatchEventToScript("changeLabelColor");
        });

        jsbBridge.addScriptEventListener("requestBtnColor", arg -> {
            System.out.print("@JAVA: here is the argument transport in" + arg);
            jsbBridge.dispatchEventToScript("changeLightColor");
        });

        jsbBridge.addScriptEventListener("removeJSCallback", arg -> {
            // After this, requestBtnColor events find no listener until start registers them
            // again.
            jsbBridge.removeAllListenersForEvent("requestBtnColor");
        });

        jsbBridge.addScriptEventListener("requestFlavorName", arg -> {
            jsbBridge.dispatchEventToScript("getFlavor", GameJni.getFlavor());
        });

        jsbBridge.addScriptEventListener("requestPackageName", arg -> {
            jsbBridge.dispatchEventToScript("getPackageName", GameJni.getPackageName());
        });

        jsbBridge.addScriptEventListener("vibrate", arg -> {
            // The argument must be a decimal integer such as "200"; any other text, including
            // null, makes parseInt throw NumberFormatException inside the listener.
            GameJni.vibrate(Integer.parseInt(arg));
        });
        jsbBridge.addScriptEventListener("shareLink", arg -> {
        });
        jsbBridge.addScriptEventListener("jumpMoreGame", arg -> {
            GameJni.jumpMoreGame();
        });
        jsbBridge.addScriptEventListener("exitGame", arg -> {
            GameJni.exitGame();
        });
        jsbBridge.addScriptEventListener("onEnterMainGame", arg -> {
            GameJni.onEnterMainGame();
        });

        jsbBridge.addScriptEventListener("requestInitAds", arg -> {
                Log.i("hf2017:", "initAds" + arg);
                // The raw argument string is logged and passed on unchanged.
                GameJni.initAds(arg);
        });
        jsbBridge.addScriptEventListener("requestShowBanner", arg -> {
            GameJni.showBanner();
        });
        jsbBridge.addScriptEventListener("requestHideBanner", arg -> {
            GameJni.hideBanner();
        });
        jsbBridge.addScriptEventListener("requestShowNativeExpress", arg -> {
            // parseBoolean yields true only for "true" in any letter case; any other text, or
            // null, gives false.
            boolean topOrBottom = Boolean.parseBoolean(arg);
            GameJni.showNativeExpress(topOrBottom);
        });
        jsbBridge.addScriptEventListener("requestHideNativeExpress", arg -> {
            GameJni.hideNativeExpress();
        });
        jsbBridge.addScriptEventListener("requestShowIconAds", arg -> {
            GameJni.showIconAds();
        });
        jsbBridge.addScriptEventListener("requestHideIconAds", arg -> {
            GameJni.hideIconAds();
        });
        jsbBridge.addScriptEventListener("requestShowImageAd", arg -> {
            GameJni.showImageAd();
        });
        jsbBridge.addScriptEventListener("requestShowInterstitial", arg -> {
            GameJni.showInterstitial();
        });

        jsbBridge.addScriptEventListener("isRewardVideoLoaded", arg -> {
            // This listener sends no reply itself; it only calls GameJni.
            GameJni.isRewardVideoLoaded();
        });
        jsbBridge.addScriptEventListener("requestShowRewardVideo", arg -> {
            GameJni.showRewardVideo();
        });

        jsbBridge.addScriptEventListener("requestHideSplash", arg -> {
            // Relies on AppActivity.app being set before the script asks to hide the splash.
            AppActivity.app.hideSplash();
        });
    }

}
