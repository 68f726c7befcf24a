/*
 * Stand-in for the ad network's SDK (not rebuilt here): plain placeholder views and dialogs, one
 * colour for each kind of ad.
 */
package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class AdNetwork {
    public interface CloseListener {
        void onClose(boolean watched);
    }

    private static boolean initialised;
    private static final Map<String, View> shownViews = new HashMap<>();

    public static void init(String config) {
        initialised = true;
    }

    // The reward video loads once the ads are initialised.
    public static boolean isRewardVideoLoaded() {
        return initialised;
    }

    public static void show(Activity activity, String kind, int gravity) {
        hide(kind);
        TextView view = new TextView(activity);
        view.setText(kind + " ad");
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.HSVToColor(new float[] {Math.abs(kind.hashCode()) % 360, 0.4f, 1f}));
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        shownViews.put(kind, view);
    }

    public static void hide(String kind) {
        View view = shownViews.remove(kind);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // A reward ad closes as watched or skipped, any other one with its close button.
    public static void showFullScreen(Activity activity, String kind, boolean reward, CloseListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(kind + " ad").setCancelable(false);
        if (reward) {
            builder.setPositiveButton("watched", (dialog, which) -> listener.onClose(true))
                    .setNegativeButton("skip", (dialog, which) -> listener.onClose(false));
        } else {
            builder.setPositiveButton("close", (dialog, which) -> listener.onClose(false));
        }
        builder.show();
    }
}
