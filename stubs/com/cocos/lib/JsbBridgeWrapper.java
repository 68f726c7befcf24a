/*
 * Stand-in for the Cocos engine's script bridge: no script engine runs here, so events to the
 * script are logged, and the script's side is dispatchEventToNative.
 */
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
    }

    public void removeAllListenersForEvent(String eventName) {
        listeners.remove(eventName);
    }

    public void dispatchEventToScript(String eventName) {
        // Only a log line comes out here, unlike Cocos, whose wrapper hands the event and argument
        // to the running script engine.
        Log.i("JsbBridgeWrapper", eventName);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        Log.i("JsbBridgeWrapper", eventName + " " + arg);
    }

    /**
     * An event that the script sends: each listener registered for it gets the argument.
     */
    public void dispatchEventToNative(String eventName, String arg) {
        for (OnScriptEventListener listener : new ArrayList<>(listeners.getOrDefault(eventName, new ArrayList<>()))) {
            listener.onScriptEvent(arg);
        }
    }
}
