/*
 * Fronts the SDK for the game as one shared instance, and onCreate must run first. onCreate stores
 * the activity that onActivityResult later hands to Huawei. It also prepares the resource reader
 * and the Firebase and Facebook loggers that the count methods use. init posts to the publisher
 * server and starts Huawei only when that post succeeds. login, pay and the purchase check go
 * through HuaWeiSdk and report back through the caller's callbacks, while role uploads and event
 * counts leave their outcome to the log and the lifecycle methods forward to Adjust or only log.
 */
package com.dalvibex.international.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiCheckListener;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiLoginCallback;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiPayListener;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiSdk;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.jos.games.player.Player;

import java.util.Map;

/**
 * The SDK's entry point for the game: init, Huawei login and pay, role upload, event counting,
 * exit and the activity's lifecycle.
 */
public class WanGame {
    /**
     * Created eagerly when the class loads, so every caller, EventCountUtil included, shares the
     * same fields.
     */
    private static final WanGame INSTANCE = new WanGame();
    /**
     * Set only by onCreate; onActivityResult passes this one to Huawei, not an activity given to
     * the other methods.
     */
    private Activity activity;
    /**
     * Must be set through setUserCallback before login delivers a result, as only setUserCallback
     * writes it.
     */
    private UserCallback userCallback;
    /**
     * This logger and the Facebook one stay null until onCreate runs, so countFirebaseEvent and
     * countFaceBookEvent need onCreate first.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    public static WanGame getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // Must precede every getResStr call, such as those in exit, requestFacebookFriends and
        // WanRequestHelper.post.
        ResourceUtil.init(activity);
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        facebookLogger = AppEventsLogger.newLogger(activity);
        HuaWeiSdk.setApplication(activity.getApplication());
    }

    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * Activates the app with the publisher server, then starts Huawei. May be called from any
     * thread; the callback runs on the main thread.
     */
    public void init(final Activity activity, final InitCallback callback) {
        WanRequestHelper.init(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String result) {
                // Huawei starts only after the server accepted activation. On an HTTP error it is
                // never started, and the callback gets the server's msg or the exception text.
                HuaWeiSdk.init(activity);
                callback.onSuccess();
            }

            @Override
            public void onHttpError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * Signs in with Huawei, then verifies and consumes purchases left unconsumed.
     */
    public void login(final Activity activity) {
        HuaWeiSdk.login(activity, new HuaWeiLoginCallback() {
            @Override
            public void onSuccess(Player player) {
                // The player's id, sign and sign time become the UserInfo, and the game is told
                // before the purchase check starts.
                userCallback.onLoginSuccess(new UserInfo(player.getPlayerId(), player.getPlayerSign(), player.getSignTs()));
                // The tag login goes to checkPurchases, and its outcome only reaches the log,
                // never the game.
                HuaWeiSdk.checkPurchases(activity, "login", new HuaWeiCheckListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.i("owned purchases checked");
                    }

                    @Override
                    public void onError(String message) {
                        LogUtil.e("owned purchases check failed: " + message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                userCallback.onLoginError(message);
            }
        });
    }

    public void pay(Activity activity, PayInfo payInfo, final PayCallback callback) {
        // Passes both of the listener's outcomes unchanged to the game's callback.
        HuaWeiSdk.pay(activity, payInfo, new HuaWeiPayListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    public void setRoleInfo(Context context, final String type, RoleInfo roleInfo) {
        // type is sent as given, such as one of RoleImpl's constants. Failure is only logged, so
        // the game is never told whether the role reached the server.
        WanRequestHelper.uploadRole(context, type, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String result) {
                LogUtil.i("role uploaded: " + type);
            }

            @Override
            public void onHttpError(String errorMsg) {
                LogUtil.e("role upload failed: " + errorMsg);
            }
        });
    }

    /**
     * map may be null; so may it in the two methods below.
     */
    public void countAdjustEvent(String eventToken, Map<String, String> map) {
        // Each map entry becomes an Adjust callback parameter; e.g. {amount=0.99} adds parameter
        // amount with value 0.99.
        AdjustEvent event = new AdjustEvent(eventToken);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                event.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }
        Adjust.trackEvent(event);
    }

    public void countFirebaseEvent(String eventName, Map<String, String> map) {
        // toBundle turns a null map into an empty Bundle, so the event is logged with no
        // parameters.
        firebaseAnalytics.logEvent(eventName, toBundle(map));
    }

    public void countFaceBookEvent(String eventName, Map<String, String> map) {
        facebookLogger.logEvent(eventName, toBundle(map));
    }

    private static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    public void requestFacebookFriends(Activity activity) {
        // The invite text is the app's string resource wan_invite_message, read through
        // ResourceUtil.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(ResourceUtil.getResStr("wan_invite_message"))
                .build();
        GameRequestDialog.show(activity, content);
    }

    /**
     * Asks before leaving: OK calls back, cancel only closes the dialog.
     */
    public void exit(Activity activity, final ExitCallback callback) {
        // The message and the button texts come from the resources wan_tips_exit, wan_tips_ok and
        // wan_tips_cancel, so each must exist.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtil.getResStr("wan_tips_exit"))
                .setPositiveButton(ResourceUtil.getResStr("wan_tips_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess();
                    }
                })
                .setNegativeButton(ResourceUtil.getResStr("wan_tips_cancel"), null)
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both the login and the pay handler, in that order. The login
        // handler gets the activity stored by onCreate, not one passed here.
        HuaWeiSdk.onLoginActivityResult(activity, requestCode, resultCode, data);
        HuaWeiSdk.onPayActivityResult(requestCode, resultCode, data);
    }

    public void onResume(Activity activity) {
        // Adjust needs resume and pause reported to track its sessions.
        Adjust.onResume();
    }

    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    public void onRestart(Activity activity) {
        // onRestart, onStop and onDestroy only log under the WanSDK tag.
        LogUtil.i("onRestart");
    }

    public void onStop(Activity activity) {
        LogUtil.i("onStop");
    }

    public void onDestroy(Activity activity) {
        LogUtil.i("onDestroy");
    }
}
