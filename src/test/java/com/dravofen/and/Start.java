/*
 * Runs the single test from main through JUnitCore, prints each failure's trace and exits with 0
 * on success or 1 otherwise. run reads standard input until it ends or the activity is finishing,
 * and after each command passes quiet to host.settle and then calls report. quiet and report keep
 * their state in the fields across lines, so each toast and each shown dialog is printed once.
 */
package com.dravofen.and;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import publisher.PublisherServer;

/**
 * The start: the publisher server stand-in up, MainActivity launched under Robolectric, then one
 * host action per line of standard input: "<interface> <message>" from the game page's JS,
 * "back", or "ok" / "cancel" on the open dialog. Prints the app's log lines (what native sends to
 * JS among them), dialogs and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Log count at the last quiet check, and the time that count last changed.
     */
    private int logCount;
    private long quietSince;
    private int toastCount;
    private Dialog shownDialog;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Host host = Host.launch();
        System.out.println("> game page loaded: " + host.pageLoaded());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !host.activity.isFinishing() && (line = in.readLine()) != null; ) {
            // Splits at the first space only: "pay a b" gives the interface "pay" and the message
            // "a b"; a blank line gives one empty word, which sends nothing.
            String[] call = line.trim().split(" ", 2);
            if (call[0].equals("back")) {
                host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (call[0].equals("ok") || call[0].equals("cancel")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(call[0].equals("ok")
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (!call[0].isEmpty()) {
                host.js(call[0], call.length > 1 ? call[1] : "");
            }
            host.settle(this::quiet);
            report();
        }
        // Printed however the loop ended, so true means the app finished the activity and false
        // means the input ran out first.
        System.out.println("> game ended: " + host.activity.isFinishing());
        PublisherServer.stop();
    }

    /** True once no log line has come for 300 ms. */
    private boolean quiet() {
        int count = ShadowLog.getLogs().size();
        // A new log line restarts the clock: with new lines seen at 0 and 250 ms and none after,
        // quiet turns true only after 550 ms.
        if (count != logCount) {
            logCount = count;
            quietSince = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - quietSince > 300;
    }

    private void report() {
        if (ShadowToast.shownToastCount() != toastCount) {
            toastCount = ShadowToast.shownToastCount();
            System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing skips a dialog already dismissed, and the shownDialog check keeps one open
        // dialog from printing again after every later line.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("> dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }
}
