/*
 * Drives sign-in and in-app purchases through Huawei Mobile Services, using static state shared
 * across calls. setApplication must run first: it records whether the services are usable, and
 * init, login and pay return silently when they are not. Sign-in starts an activity whose result
 * the host must route to onLoginActivityResult, which then fetches the current player and reports
 * to the stored login callback. A purchase checks the IAP environment, fetches the product and
 * launches the payment screen, and the host must route that result to onPayActivityResult. A
 * successful order, like each successful owned purchase found by checkPurchases, is posted to the
 * app's server for verification, then consumed and counted as a payment event.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiSdk {

    /**
     * Channel tag sent to the server with the purchase data and passed to the payment event
     * counter.
     */
    public static final String PAY_TYPE = "huawei";
    /**
     * The host activity must pass these request codes back from onActivityResult so that sign-in
     * and payment results can be told apart, so the two values must stay distinct.
     */
    private static final int REQUEST_SIGN_IN_LOGIN_HUAWEI = 3000;
    private static final int REQUEST_PAY_INTENT_HUAWEI = 6666;
    /**
     * Auth service created by the latest login. signOut uses it and does nothing until a login has
     * set it.
     */
    private static HuaweiIdAuthService mAuthManager;
    /**
     * Callback stored by the latest login. The result handler and the player lookup both call it,
     * so a sign-in result arriving before any login would have no callback to report to.
     */
    private static HuaWeiLoginCallback huaWeiLoginCallback;
    /**
     * Purchase context stored by pay and read by every asynchronous step after it. A second pay
     * call before the first finishes replaces all three values for both flows.
     */
    private static Activity activity;
    private static HuaWeiPayListener huaWeiPayListener;
    private static PayInfo payInfo;
    /**
     * Stays false until setApplication finds the services usable. init, login and pay check it.
     */
    private static boolean isInit;

    /**
     * Must be called before the other methods, because isInit defaults to false and every gated
     * method returns early until this sets it.
     */
    public static void setApplication(Application application){
        isInit = SdkManager.isHuaweiUsable();
        if (!isInit){
            return;
        }
        HuaweiMobileServicesUtil.setApplication(application);
    }

    public static void init(Activity activity) {
        if (!isInit){
            return;
        }
        // Initialises the game service client, then starts an app update check.
        // HuaWeiUpdateCallBack only logs the outcome of that check.
        JosApps.getJosAppsClient(activity, null).init();

        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new HuaWeiUpdateCallBack(activity));
    }

    public static void login(Activity activity, HuaWeiLoginCallback callback) {
        if (!isInit){
            return;
        }
        if (activity == null) {
            LogUtil.e("huawei login failed. context is null:");
            return;
        }
        // Stored before the sign-in activity starts so that onLoginActivityResult has a callback
        // to report to.
        huaWeiLoginCallback = callback;
        // Uses the game-specific default sign-in parameters.
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();
        mAuthManager = HuaweiIdAuthManager.getService(activity, authParams);

        Intent intent = mAuthManager.getSignInIntent();
        activity.startActivityForResult(intent, REQUEST_SIGN_IN_LOGIN_HUAWEI);
    }

    /**
     * The host must forward its onActivityResult here. Other request codes are ignored, so the
     * caller can pass every result through.
     */
    public static void onLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGN_IN_LOGIN_HUAWEI) {
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                LogUtil.i("huawei get AuthorizationCode success");
                // Sign-in alone does not finish login. The callback hears of success only after
                // the player lookup succeeds.
                getPlayerInfo(activity, huaweiAccount);
            } else {
                // On failure the task's exception is cast to ApiException so its status code can
                // be read for both the log and the error callback.
                LogUtil.i("huawei get AuthorizationCode failed ：" + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
                huaWeiLoginCallback.onError("huawei get AuthorizationCode failed ："
                        + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
            }
        }
    }

    private static void getPlayerInfo(Activity activity, AuthHuaweiId huaweiAccount) {
        // The returned client is cast to PlayersClientImpl before the current player is requested.
        PlayersClientImpl client = (PlayersClientImpl) Games.getPlayersClient(activity, huaweiAccount);
        Task<Player> task = client.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                StringBuilder builder = new StringBuilder();
                builder.append("huawei getPlayer success :")
                        .append("display:").append(player.getDisplayName())
                        .append("\nplayerId:").append(player.getPlayerId())
                        .append("\nplayerLevel:").append(player.getLevel())
                        .append("\ntimestamp:").append(player.getSignTs())
                        .append("\nplayerSign:").append(player.getPlayerSign());
                LogUtil.i(builder.toString());

                // The Player object itself goes to the login callback, so the caller reads the id
                // and signature fields from it.
                huaWeiLoginCallback.onSuccess(player);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures reach the callback. Any other exception leaves the
                // login callback uncalled.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String result = "rtnCode:" + apiException.getStatusCode();
                    LogUtil.i("huawei getPlayer error code : " + result);
                    huaWeiLoginCallback.onError("huawei getPlayer error code : " + result);
                }
            }
        });
    }

    /**
     * Stores the purchase context in static fields and starts the chain canPay, getProductInfo,
     * startPay. The outcome arrives later through the listener, and on success only after server
     * verification.
     */
    public static void pay(final Activity activity, PayInfo payInfo, HuaWeiPayListener huaWeiPayListener) {
        if (!isInit){
            return;
        }
        HuaWeiSdk.activity = activity;
        HuaWeiSdk.payInfo = payInfo;
        HuaWeiSdk.huaWeiPayListener = huaWeiPayListener;
        canPay();
    }

    private static void canPay() {
        // Confirms the IAP environment is ready before any product request is made.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                getProductInfo();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures that are not IapApiException are not reported to the listener.
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        // A not-logged-in status yields an error only when it carries a
                        // resolution. Without one, the listener is not called.
                        if (status.hasResolution()) {
                            huaWeiPayListener.onError("HUAWEI ACCOUNT NOT LOGIN");
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        huaWeiPayListener.onError("The current region does not support HUAWEI IAP.");
                    } else {
                        huaWeiPayListener.onError(e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * Requests details for the single product id in payInfo, using price type 0, the same value
     * startPay and checkPurchases pass.
     */
    private static void getProductInfo() {
        List<String> productIdList = new ArrayList<>();
        productIdList.add(payInfo.getProductId());
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(0);
        req.setProductIds(productIdList);

        Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                List<ProductInfo> productList = result.getProductInfoList();
                // A missing or empty product list is reported as an error and no purchase starts.
                if (result == null || productList == null || productList.size() == 0) {
                    huaWeiPayListener.onError("please set product info");
                } else {
                    // Each returned product starts its own purchase intent.
                    for (int i = 0; i < productList.size(); i++) {
                        startPay(productList.get(i));
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    huaWeiPayListener.onError("Iap.obtainProductInfo ：The get huawei  background  product info fail.");
                }
            }
        });
    }

    private static void startPay(ProductInfo productInfo) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productInfo.getProductId());
        req.setPriceType(0);

        // The extra info becomes the developer payload. consumeOwnedPurchase later reads it back
        // from the consumed purchase data to label the payment event.
        req.setDeveloperPayload(payInfo.getExtraInfo());
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // Launches the payment screen through the status resolution. Its result must
                // return through onPayActivityResult with REQUEST_PAY_INTENT_HUAWEI.
                startActivityForResult(activity, status, REQUEST_PAY_INTENT_HUAWEI);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    huaWeiPayListener.onError("request huawei pay fail.");
                }
            }
        });
    }

    /**
     * The host must forward its onActivityResult here after pay. The result is parsed with the
     * activity stored by pay, because no activity is passed to this method.
     */
    public static void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PAY_INTENT_HUAWEI:
                handlePayResult(activity, data);
                break;
        }
    }

    /**
     * A status with no resolution, or one whose intent fails to send, is reported to the pay
     * listener instead of opening a screen.
     */
    private static void startActivityForResult(Activity activity, Status status, int requestCode) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException exp) {
                // The request code and exception text are joined with no separator; for example,
                // 6666 is followed directly by the message.
                huaWeiPayListener.onError("huawei request code：" + requestCode + exp.getMessage());
            }
        } else {
            huaWeiPayListener.onError("huawei request code：" + requestCode + "intent is null");
        }
    }

    /**
     * Only ORDER_STATE_SUCCESS goes on to server verification. Cancel, already-owned and failed
     * codes report errors, and any other code is only logged.
     */
    private static void handlePayResult(Activity activity, Intent data) {
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        if (purchaseResultInfo != null) {
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    huaWeiPayListener.onError("pay cancel");
                    break;
                // An already-owned product is reported as a failure here. checkPurchases is the
                // path that verifies and consumes owned purchases.
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    huaWeiPayListener.onError("huawei pay fail code:" + purchaseResultInfo.getReturnCode());
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    verifyOrderInfo(activity, purchaseResultInfo.getInAppPurchaseData(),
                            purchaseResultInfo.getInAppDataSignature(), huaWeiPayListener);
                    break;
                case OrderStatusCode.ORDER_STATE_FAILED:
                    huaWeiPayListener.onError("huawei pay fail code:" + purchaseResultInfo.getReturnCode());

                    break;
            }
            LogUtil.i("huawei PayCallbackResultiapRtnCode：" + purchaseResultInfo.getReturnCode());
        } else {
            huaWeiPayListener.onError("huawei pay iap failed");
        }
    }

    /**
     * Looks up purchases the user already owns and sends each one in success state for server
     * verification and consumption. A missing or empty list counts as success. A non-empty list
     * reaches the listener only through verifyOrderInfo or a parse error, once per purchase, so
     * the listener may be called several times, or not at all if no purchase is in success state.
     */
    public static void checkPurchases(Activity activity, String actionType, HuaWeiCheckListener huaWeiCheckListener) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (result != null && result.getInAppPurchaseDataList() != null && result.getInAppPurchaseDataList().size() != 0) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The data list and the signature list are paired by index.
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                            // Purchases in any other state are skipped without a callback.
                            if (purchaseData.getPurchaseState() == OrderStatusCode.ORDER_STATE_SUCCESS) {
                                verifyOrderInfo(activity, inAppPurchaseData, inAppSignature, huaWeiCheckListener);
                            }
                        } catch (JSONException e) {
                            LogUtil.i("queryPurchases errors" + e.getMessage());
                            if (huaWeiCheckListener != null) {
                                // A purchase string that fails to parse reports the result's error
                                // message and the loop moves on to the next purchase.
                                huaWeiCheckListener.onError(result.getErrMsg());
                            }
                        }
                    }
                } else {
                    if (huaWeiCheckListener != null) {
                        huaWeiCheckListener.onSuccess();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    String errorMsg = "huawei obtainOwnedPurchases error code" + returnCode + e.getMessage();
                    // A not-logged-in error shows a blocking dialog unless the check came from
                    // login. From login, the error goes straight to the listener. The dialog
                    // reports the same error after the user taps OK.
                    if (returnCode == OrderStatusCode.ORDER_HWID_NOT_LOGIN && !actionType.equals("login")) {
                        alertDialog(activity, errorMsg, huaWeiCheckListener);
                    } else {
                        if (huaWeiCheckListener != null) {
                            huaWeiCheckListener.onError(errorMsg);
                        }
                    }
                } else {
                    LogUtil.i("Other external errors");
                    if (huaWeiCheckListener != null) {
                        huaWeiCheckListener.onError("Other external errors");
                    }
                }
            }
        });
    }

    /**
     * Wraps one purchase and its signature as purchase_list, an array holding one object with
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. It posts this with the channel tag to the
     * server. The response is read as a list of purchase tokens, each token is consumed, and the
     * listener gets success once the consumptions have started, not when they finish.
     */
    private static void verifyOrderInfo(final Activity activity, String inAppPurchaseData, String inAppDataSignature, final HuaWeiPayListener huaWeiPayListener) {
        Map<String, Object> map = new HashMap<>();
        JSONArray ja = new JSONArray();
        JSONObject jo = new JSONObject();
        try {
            jo.put("INAPP_PURCHASE_DATA", inAppPurchaseData);
            jo.put("INAPP_DATA_SIGNATURE", inAppDataSignature);
            ja.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("purchase_list", ja);
        final String purchaseJson = JsonUtils.mapToJsonString(map);


        WanRequestHelper.getPayCallback(activity, PAY_TYPE, purchaseJson, new HttpCallback() {
            @Override
            public void onHttpSuccess(String result) {
                LogUtil.i("purchases Sever Check Success.");
                // The server response is read as the list of purchase tokens it accepted. An empty
                // list is treated as a failed verification.
                List<String> purchaseTokens = JsonUtils.getStringJSONArray(result);
                LogUtil.i("purchases check success size :" + purchaseTokens.size());
                if (purchaseTokens.size() == 0) {
                    if (huaWeiPayListener !=null){
                        huaWeiPayListener.onError("sever checking data is empty.");
                    }
                } else {
                    for (String purchaseToken : purchaseTokens) {
                        // The whole server response is passed along so that consumption can look
                        // up the amount and currency for each token.
                        consumeOwnedPurchase(activity, purchaseToken, result);
                    }
                    if (huaWeiPayListener !=null){
                        huaWeiPayListener.onSuccess();
                    }
                }
            }

            @Override
            public void onHttpError(String errorMsg) {
                if (huaWeiPayListener !=null){
                    huaWeiPayListener.onError("sever checking fail：" + errorMsg);
                }
                // On error, the request body and the error text are uploaded together as one log
                // entry.
                StringBuilder builder = new StringBuilder();
                builder.append("request:\n").append(purchaseJson).append("\nresult:\n").append(errorMsg);
                WanRequestHelper.uploadLog(activity, builder.toString(), null);
            }
        });
    }

    /**
     * Consumes one purchase token so the purchase is no longer owned. On success it matches the
     * token against the order list in the server response to count the payment with its amount,
     * currency and developer payload.
     */
    private static void consumeOwnedPurchase(Activity activity, final String purchaseToken, final String data) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Only a successful consumption records the payment event.
                if (result.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS) {
                    LogUtil.i("消耗成功");
                    String purchaseData = result.getConsumePurchaseData();
                    List<Map<String, String>> orderList = JsonUtils.getPayCountInfo(data);
                    for (int i = 0; i < orderList.size(); i++) {
                        // Every order entry whose token matches is counted, so a token listed
                        // twice in the response would be counted twice.
                        if (orderList.get(i).get("purchaseToken").equals(purchaseToken)) {
                            String currencyCode = orderList.get(i).get("currency");
                            // The payload is taken from the consumed purchase data, which carries
                            // the developer payload set in startPay.
                            String developerPayload = JsonUtils.getStringValue(purchaseData, "developerPayload");
                            String amount = orderList.get(i).get("amount");
                            EventCountUtil.paySuccess(amount, currencyCode, developerPayload, PAY_TYPE);
                            LogUtil.i("counted :" + developerPayload
                                    + "  currencyCode:" + currencyCode
                                    + "  amount：" + amount);
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Consumption failures are only logged, because the pay listener has already been
                // told of success.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    LogUtil.i("consume fail：" + returnCode);
                } else {
                    LogUtil.i("Other external errors");
                }
            }
        });
    }

    /**
     * Signs out through the service created by the latest login. Without a prior login, it only
     * logs.
     */
    public static void signOut() {
        if (mAuthManager == null) {
            LogUtil.i("mAuthManager is null");
            return;
        }

        mAuthManager.signOut()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.i("huawei signOut Success");
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.i("huawei signOut Fail");
            }
        });
    }

    /**
     * Shows a notice with localised strings that cannot be dismissed by cancelling. The error
     * reaches the listener only after the user taps OK, so the flow waits on the user.
     */
    private static void alertDialog(Activity activity, final String errMsg, final HuaWeiPayListener huaWeiPayListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message = ResourceUtil.getResStr("wan_tips_pay_unlogin_huawei");
        builder.setMessage(message);
        builder.setPositiveButton(ResourceUtil.getResStr("wan_tips_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (huaWeiPayListener != null) {
                    huaWeiPayListener.onError(errMsg);
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }


}
