// Stand-in for Adjust (an ad service): logs the events and session calls it gets.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    /**
     * Only logs here; Adjust's SDK sends the event to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event " + event.eventToken + " " + event.callbackParameters);
    }

    public static void onResume() {
        Log.i(TAG, "session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "session paused");
    }
}
