// Stand-in for Facebook's game-request dialog (a sign-in service): logs the request it would show.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    /**
     * Only logs here; Facebook's dialog shows the request to the player.
     */
    public static void show(Activity activity, GameRequestContent content) {
        Log.i("Facebook", "game request dialog: " + content.getMessage());
    }
}
