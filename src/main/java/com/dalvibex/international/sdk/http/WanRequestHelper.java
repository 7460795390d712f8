/*
 * Builds the JSON body for each publisher request and hands it to post. post adds the app's
 * package name, sends the body on a fresh thread and reports back on the main looper. Success
 * means the answer parses as JSON with code 0. Anything else, from an error status to unreadable
 * JSON, becomes an error carrying the server's msg or the exception text. Every public method
 * returns nothing, and requests are neither queued nor retried.
 */
package com.dalvibex.international.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the publisher server, whose base URL is the string resource wan_base_url. The
 * server answers {"code":0,...} on success and {"code":n,"msg":...} on failure. Requests run on a
 * background thread; callbacks run on the main thread.
 */
public class WanRequestHelper {

    /**
     * Activates the app with the publisher server.
     */
    public static void init(Context context, HttpCallback callback) {
        // The body ends up holding only the package name that post adds.
        post("init", new JSONObject(), context, callback);
    }

    public static void uploadRole(Context context, String type, RoleInfo roleInfo, HttpCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // A getter that returns null makes org.json's put remove the key, so unset role fields
            // are simply absent from the body.
            params.put("type", type)
                    .put("balance", roleInfo.getBalance())
                    .put("createTime", roleInfo.getCreateTime())
                    .put("partyName", roleInfo.getPartyName())
                    .put("roleId", roleInfo.getRoleId())
                    .put("roleLevel", roleInfo.getRoleLevel())
                    .put("roleName", roleInfo.getRoleName())
                    .put("vip", roleInfo.getVip())
                    .put("zoneId", roleInfo.getZoneId())
                    .put("zoneName", roleInfo.getZoneName());
        } catch (JSONException e) {
            // After a failing put the request is still sent, with the keys added before it.
            LogUtil.e("uploadRole: " + e.getMessage());
        }
        post("role", params, context, callback);
    }

    /**
     * Asks the server to verify purchases; purchaseJson is the JSON object holding purchase_list.
     */
    public static void getPayCallback(Context context, String payType, String purchaseJson, HttpCallback callback) {
        try {
            // purchaseJson must parse as a JSON object, and pay_type is added beside its keys. A
            // parse error reaches the callback at once, on the calling thread, and no request is
            // sent.
            post("pay", new JSONObject(purchaseJson).put("pay_type", payType), context, callback);
        } catch (JSONException e) {
            callback.onHttpError(e.getMessage());
        }
    }

    /**
     * callback may be null.
     */
    public static void uploadLog(Context context, String text, HttpCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // With a null text the log key is left out of the body.
            params.put("log", text);
        } catch (JSONException e) {
            LogUtil.e("uploadLog: " + e.getMessage());
        }
        post("log", params, context, callback);
    }

    private static void post(final String path, final JSONObject params, Context context, final HttpCallback callback) {
        try {
            // Every body gets package, replacing any package key already in the caller's JSON.
            params.put("package", context.getPackageName());
        } catch (JSONException e) {
            LogUtil.e("post: " + e.getMessage());
        }
        // path is appended with no separator; e.g. a base ending in /api/ and path role give
        // .../api/role, so the base's trailing slash matters.
        final String url = ResourceUtil.getResStr("wan_base_url") + path;
        // Created on the caller's thread but bound to the main looper, so callbacks always run on
        // the main thread, whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        // One new thread per request: nothing limits how many run at once or orders their answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean success;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The connection gives up after 5 s and each read after 10 s; either timeout
                    // ends in the catch as an error.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Closing the output stream before reading completes the request body.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // getInputStream throws on an HTTP error status, so such answers reach the
                    // catch and their body is never read.
                    try (InputStream in = conn.getInputStream()) {
                        result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                    JSONObject answer = new JSONObject(result);
                    // A missing code counts as -1, so only an explicit 0 succeeds. E.g.
                    // {"code":3,"msg":"bad"} gives the error bad, and {"code":3} gives the whole
                    // body as the error.
                    success = answer.optInt("code", -1) == 0;
                    if (!success) {
                        result = answer.optString("msg", result);
                    }
                } catch (Exception e) {
                    // Any failure ends here with the exception's text as the message, including a
                    // malformed URL or a body that is not JSON.
                    success = false;
                    result = e.toString();
                }
                LogUtil.i("http " + path + (success ? " ok" : " failed: " + result));
                // Copied into finals because the anonymous Runnable can capture only effectively
                // final locals.
                final boolean ok = success;
                final String answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback, as uploadLog allows, drops the result after it has been
                        // logged.
                        if (callback == null) {
                            return;
                        }
                        if (ok) {
                            callback.onHttpSuccess(answer);
                        } else {
                            callback.onHttpError(answer);
                        }
                    }
                });
            }
        }).start();
    }
}
