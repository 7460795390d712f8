// Stand-in for the Egret native runtime (a renderer and JS engine): no page is rendered and no JS
// runs. It keeps the handlers the app registers, logs and records what native sends to JS, and
// lets the host play the game page's JS through callFromJS.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {
    private static final String TAG = "Egret";
    /** The runtime most recently created, for the host's side. */
    public static EgretNativeAndroid last;
    public final Config config = new Config();
    /** "name message" for each call native made to JS. */
    public final List<String> sentToJS = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Activity activity;
    private FrameLayout root;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        last = this;
    }

    /** This stand-in renders nothing, so it needs no OpenGL ES. */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Always true here and nothing is loaded from url; the Egret runtime loads the game from it.
     */
    public boolean initialize(String url) {
        root = new FrameLayout(activity);
        Log.i(TAG, "game page loaded: " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /**
     * Only records and logs here; the Egret runtime hands the message to the page's JS.
     */
    public void callExternalInterface(String name, String message) {
        sentToJS.add(name + " " + message);
        Log.i(TAG, "to JS " + name + ": " + message);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void exitGame() {
        Log.i(TAG, "exit game");
        activity.finish();
    }

    /** The game page's JS calls a native interface; false when no page or no such interface. */
    public boolean callFromJS(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (root == null || callback == null) {
            Log.w(TAG, (root == null ? "no game page for " : "no interface ") + name);
            return false;
        }
        callback.callback(message);
        return true;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }
}
