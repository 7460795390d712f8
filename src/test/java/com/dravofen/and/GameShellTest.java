/*
 * Drives MainActivity under Robolectric as a game shell. Each test launches it through Host, feeds
 * it calls as the game page's JS would, and then checks the log, the server's record, dialogs and
 * toasts. PublisherServer plays the publisher server and is stopped after every test, so each
 * launch starts it afresh.
 */
package com.dravofen.and;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.dalvibex.international.sdk.thread.DownloadAsyncTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * Comma-separated role fields; the assertions below read balance 100, roleId r1, roleLevel 5,
     * roleName Hero and zoneName Zone1 back from it.
     */
    private static final String ROLE = "100,1700000000,guild,r1,5,Hero,1,z1,Zone1";

    @After
    public void stopServer() {
        // Stopping after each test lets the next launch start the server again.
        PublisherServer.stop();
    }

    @Test
    public void startLoadsGamePageThatEchoesAndReports() throws Exception {
        Host host = Host.launch();
        assertTrue(host.pageLoaded());
        // sendToNative is echoed back to JS with a prefix, while a name starting with @ is only
        // logged by MainActivity.
        host.js("sendToNative", "hi");
        host.js("@onError", "x");
        assertEquals(List.of("sendToJS Get message: hi"), host.game().sentToJS);
        assertTrue(Host.logged("MainActivity: Get @onError: x"));
    }

    @Test
    public void initRetriesEverySecondUntilServerIsUp() throws Exception {
        // Built without starting the server, so the SDK's init request fails.
        Host host = new Host();
        host.controller.setup();
        // The page must not load while init keeps failing.
        assertTrue(host.settle(() -> Host.logged("SDK init fail")));
        assertFalse(host.pageLoaded());
        // With the server up, a later retry reaches it, and settle waits up to five seconds for
        // the page.
        Host.startServer(host.activity);
        assertTrue(host.settle(host::pageLoaded));
    }

    @Test
    public void backAsksBeforeEndingTheGame() throws Exception {
        Host host = Host.launch();
        // Cancel first, then OK: the activity must survive the first dialog and finish only after
        // the second.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertFalse(host.activity.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Waits for the dialog to close before pressing back again, so the next dialog is a
            // new one.
            host.settle(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void lifecycleReachesSdk() throws Exception {
        Host host = Host.launch();
        // Walks a full lifecycle so that each forwarding path logs at least once under the Adjust,
        // Egret or WanSDK tag.
        host.controller.pause().stop().restart().start().resume().pause().stop().destroy();
        for (String line : new String[] {"Adjust: session paused", "Egret: pause", "WanSDK: onStop", "WanSDK: onRestart", "Egret: resume", "WanSDK: onDestroy"}) {
            assertTrue(line, Host.logged(line));
        }
    }

    @Test
    public void rolesReachServerWithTheirTypes() throws Exception {
        Host host = Host.launch();
        host.js("createRole", ROLE);
        host.js("enterGame", ROLE);
        host.js("roleLvUp", ROLE);
        // Each upload runs on its own thread, so the roles may arrive in any order, and the types
        // are compared as a set.
        assertTrue(host.settle(() -> PublisherServer.roles.size() == 3));
        assertEquals(Set.of("create_role", "enter_game", "role_level_up"),
                PublisherServer.roles.stream().map(role -> role.optString("type")).collect(Collectors.toSet()));
        // Index 0 serves whichever upload arrived first, since all three sent the same ROLE.
        JSONObject role = PublisherServer.roles.get(0);
        assertEquals("100 r1 5 Hero Zone1", String.join(" ", role.getString("balance"), role.getString("roleId"),
                role.getString("roleLevel"), role.getString("roleName"), role.getString("zoneName")));
    }

    @Test
    public void eventPointsAndInviteReachTheirServices() throws Exception {
        Host host = Host.launch();
        // sdkPoint takes three comma-separated event names, one per service: Adjust a1, Firebase
        // f1, Facebook fb1.
        host.js("sdkPoint", "a1,f1,fb1");
        host.js("inviteFriend", "");
        for (String line : new String[] {"Adjust: event a1", "Firebase: event f1", "Facebook: event fb1", "Facebook: game request dialog"}) {
            assertTrue(line, Host.logged(line));
        }
    }

    @Test
    public void downloadSavesUpdateApkInFilesDir() throws Exception {
        Host host = Host.launch();
        // A seeded Random gives the same 5000 bytes on every run, so the saved file can be
        // compared byte for byte.
        byte[] bytes = new byte[5000];
        new Random(1).nextBytes(bytes);
        // Port 0 lets the system pick a free port, which is read back for base.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        // No context is registered for missing.apk, so the server answers 404 and the download
        // ends in a failure toast.
        DownloadAsyncTask.getInstance(host.activity).execute(base + "/missing.apk");
        assertTrue(host.settle(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // Reset so the next wait sees only the second download's toast.
        ShadowToast.reset();
        DownloadAsyncTask.getInstance(host.activity).execute(base + "/game.apk");
        // A dialog shows while the download runs and must be gone once it has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.settle(() -> ShadowToast.getTextOfLatestToast() != null));
        // The server stops only after the toast appeared, that is, after the body was read.
        server.stop(0);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The file is saved as update.apk in the app's files directory, whatever name the URL has.
        assertArrayEquals(bytes, Files.readAllBytes(new File(host.activity.getFilesDir(), "update.apk").toPath()));
    }
}
