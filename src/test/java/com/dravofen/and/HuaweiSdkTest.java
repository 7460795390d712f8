/*
 * Checks the Huawei sign-in and purchase flow through MainActivity. The page's JS asks for login
 * or payment, Host answers the sign-in and checkout screens, and PublisherServer verifies
 * purchases or refuses them. Assertions read the log, the JS messages, toasts, and whether Iap
 * still lists owned purchases, which shows whether a purchase was consumed.
 */
package com.dravofen.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiCheckListener;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiSdk;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiUpdateCallBack;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class HuaweiSdkTest {
    /**
     * Role part appended to every order string, starting with the separator that follows the order
     * fields.
     */
    private static final String ROLE = "|100,1700000000,guild,r1,5,Hero,1,z1,Zone1";
    /**
     * A freshly launched host for each test.
     */
    private Host host;

    @Before
    public void launch() throws Exception {
        host = Host.launch();
    }

    @After
    public void stopServer() {
        PublisherServer.stop();
    }

    private void login() throws Exception {
        host.js("tellSdkLogin", "");
        // Login counts as done once the purchase check after it has logged either outcome, as both
        // of WanGame's log lines contain this text.
        assertTrue(host.settle(() -> Host.logged("owned purchases check")));
    }

    private boolean pay(String order, String result) throws Exception {
        // Order fields come first, e.g. x1,0.99,p1,Gem,desc, then ROLE; an empty third field gives
        // the product error seen in payNeedsLoginAndProduct.
        host.js("maidongxi", order + ROLE);
        return host.settle(() -> Host.logged("MainActivity: " + result));
    }

    private boolean owned() {
        // A non-empty owned list means some purchase is still unconsumed.
        return !Iap.getIapClient(host.activity).obtainOwnedPurchases(new OwnedPurchasesReq()).getResult().getInAppPurchaseDataList().isEmpty();
    }

    @Test
    public void loginSendsSignUidAndSignTimeToGame() throws Exception {
        login();
        // The first JS message after goToLogin carries a 64-hex-digit sign, the player id and a
        // numeric sign time, separated by commas.
        assertTrue(host.game().sentToJS.get(0).matches("goToLogin [0-9a-f]{64},stand-in-player,\\d+"));
    }

    @Test
    public void cancelledLoginShowsError() throws Exception {
        // Turned off so the sign-in screen stays pending and the test can cancel it by hand.
        host.answerScreens = false;
        host.js("tellSdkLogin", "");
        Intent signIn = shadowOf(host.activity).getNextStartedActivity();
        shadowOf(host.activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in reaches the game as a toast carrying the error code.
        assertEquals("onLoginError : huawei get AuthorizationCode failed ：2012", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidCheckoutIsCancelled() throws Exception {
        login();
        // Without payNextCheckout, the checkout is answered as cancelled, and PublisherServer must
        // have seen no check.
        host.js("maidongxi", "x1,0.99,p1,Gem,|100,1700000000,,r1,5,Hero,1,z1,");
        assertTrue(host.settle(() -> Host.logged("MainActivity: onPayError: pay cancel")));
        assertTrue(PublisherServer.payChecks.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndCounted() throws Exception {
        login();
        // Makes the next checkout succeed with this amount and currency, which the counted log
        // line repeats.
        IapClient.payNextCheckout("0.99", "USD");
        assertTrue(pay("x1,0.99,p1,Gem,desc", "onPaySuccess"));
        assertEquals(1, PublisherServer.payChecks.size());
        assertTrue(Host.logged("counted :x1  currencyCode:USD  amount：0.99"));
        assertTrue(Host.logged("Adjust: event purchase"));
        // The purchase must also have been consumed, leaving nothing owned.
        assertTrue(!owned());
    }

    @Test
    public void payNeedsLoginAndProduct() throws Exception {
        // Before login the pay is refused for the account; after login an empty product id is
        // refused.
        assertTrue(pay("x1,0.99,p1,Gem,desc", "onPayError: HUAWEI ACCOUNT NOT LOGIN"));
        login();
        assertTrue(pay("x1,0.99,,Gem,desc", "onPayError: please set product info"));
    }

    @Test
    public void refusedCheckIsReportedAndRetriedAtNextLogin() throws Exception {
        login();
        // The server now answers checks with this message, which becomes the game's pay error and
        // the result in the uploaded log.
        PublisherServer.refusePay = "order unknown";
        IapClient.payNextCheckout("0.99", "USD");
        assertTrue(pay("x1,0.99,p1,Gem,desc", "onPayError: sever checking fail：order unknown"));
        assertTrue(host.settle(() -> PublisherServer.logs.size() == 1));
        // The log holds the request body, which starts with purchase_list, and the server's
        // answer; (?s) lets .* span the newlines.
        assertTrue(PublisherServer.logs.get(0).matches("(?s)request:\n\\{\"purchase_list.*\nresult:\norder unknown"));
        // A refused purchase stays owned, so the next login's check sends it again.
        assertTrue(owned());
        PublisherServer.refusePay = null;
        login();
        // With the refusal lifted, the login check consumes the purchase and counts it with
        // Adjust.
        assertTrue(host.settle(() -> !owned()));
        assertTrue(Host.logged("Adjust: event purchase"));
    }

    @Test
    public void checkOutsideLoginAsksForSignInThenReports() throws Exception {
        String[] error = new String[1];
        // Called directly, with tag pay and no login.
        HuaWeiSdk.checkPurchases(host.activity, "pay", new HuaWeiCheckListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        assertEquals("Please sign in with your HUAWEI ID to pay.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No error yet: the listener is told only after the dialog is answered.
        assertNull(error[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.settle(() -> error[0] != null));
        // Confirming still ends in a failed owned-purchases call, whose message begins with code
        // 60050.
        assertTrue(error[0].startsWith("huawei obtainOwnedPurchases error code60050"));
    }

    @Test
    public void signOutEndsTheSignIn() throws Exception {
        login();
        // signOut drops the sign-in, so the next pay is refused as if no login had happened.
        HuaWeiSdk.signOut();
        assertTrue(pay("x1,0.99,p1,Gem,desc", "onPayError: HUAWEI ACCOUNT NOT LOGIN"));
    }

    @Test
    public void updateCheckOutcomeIsLogged() {
        // The update check has already failed and logged so by the end of launch.
        assertTrue(Host.logged("WanSDK: check update failed"));
        // Giving the callback an intent that carries update info logs success.
        new HuaWeiUpdateCallBack(host.activity).onUpdateInfo(new Intent().putExtra("updatesdk_update_info", new ApkUpgradeInfo()));
        assertTrue(Host.logged("WanSDK: check update success"));
    }
}
