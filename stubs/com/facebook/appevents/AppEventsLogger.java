// Stand-in for Facebook app events (an ad service): logs the events it gets.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only logs here; Facebook's SDK uploads the event.
     */
    public void logEvent(String eventName, Bundle parameters) {
        Log.i("Facebook", "event " + eventName + " " + parameters);
    }
}
