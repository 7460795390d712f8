/*
 * Gives each test one MainActivity built by Robolectric, plus helpers around it. launch brings up
 * the server and waits for the page, and js calls into the last Egret instance. settle pumps the
 * main looper while answering any started-for-result screen with RESULT_OK, and logged searches
 * the captured log. Every wait in the tests goes through settle, so its five-second limit bounds
 * them all.
 */
package com.dravofen.and;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.huawei.hms.iap.IapClient;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import publisher.PublisherServer;

/**
 * Plays the hosts' parts around MainActivity under Robolectric: the publisher server, the game
 * page's JS, and the HMS screens that the app starts for a result.
 */
class Host {
    /**
     * Built but not yet created; setup creates it, so the server can be started and fields changed
     * first.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    final MainActivity activity = controller.get();
    /** Whether settle answers a started screen with its account or order, as the service would. */
    boolean answerScreens = true;

    static void startServer(Activity context) throws Exception {
        // The server listens on the port of the app's own wan_base_url resource, so the SDK's
        // requests reach it unchanged.
        PublisherServer.start(Uri.parse(context.getString(R.string.wan_base_url)).getPort());
    }

    /** Launches MainActivity with the server up and waits for the game page. */
    static Host launch() throws Exception {
        IapClient.reset();
        Host host = new Host();
        startServer(host.activity);
        host.controller.setup();
        // The result is ignored; tests that need the page check pageLoaded themselves.
        host.settle(host::pageLoaded);
        return host;
    }

    EgretNativeAndroid game() {
        return EgretNativeAndroid.last;
    }

    boolean pageLoaded() {
        // The page counts as loaded when the root frame exists and is the activity's content view.
        return game().getRootFrameLayout() != null && shadowOf(activity).getContentView() == game().getRootFrameLayout();
    }

    void js(String name, String message) {
        game().callFromJS(name, message);
    }

    /** Runs the main looper, answering screens, until done holds or five seconds pass. */
    boolean settle(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms until five seconds pass; e.g. a condition that turns true after 300 ms
        // is seen on about the 16th pass.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // At most one started screen is answered per pass, with the request intent's extras
            // echoed back. With answerScreens false, screens are left for the test to answer.
            ShadowActivity.IntentForResult screen = answerScreens ? shadowOf(activity).getNextStartedActivityForResult() : null;
            if (screen != null) {
                shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtras(screen.intent));
            }
            // Checked after answering, so a condition met by a screen's result succeeds in the
            // same pass.
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a log line "tag: message" contains text. */
    static boolean logged(String text) {
        // Matches a substring of the joined line; e.g. "MainActivity: Get" matches tag
        // MainActivity with message "Get @onError: x".
        return ShadowLog.getLogs().stream().anyMatch(item -> (item.tag + ": " + item.msg).contains(text));
    }
}
