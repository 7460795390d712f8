// Stand-in for HMS IAP: billing that answers unpaid unless a test pays the next checkout.
package com.huawei.hms.iap;

import static com.huawei.hms.iap.entity.OrderStatusCode.*;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.*;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Callable;

public class IapClient {
    /** Unconsumed purchases by token: their data and, under the same token, their signatures. */
    private static final Map<String, String> DATA = new LinkedHashMap<>(), SIGNATURES = new LinkedHashMap<>();
    /** {price, currency} to charge at the next checkout, or null for unpaid. */
    private static String[] paidNext;

    /** Test hook: the next checkout that returns data is charged. */
    public static void payNextCheckout(String price, String currency) { paidNext = new String[] {price, currency}; }

    /** Test hook: clears owned purchases, the paid setting and the signed-in account. */
    public static void reset() {
        DATA.clear();
        SIGNATURES.clear();
        paidNext = null;
        HuaweiIdAuthManager.signedIn = null;
    }

    public Task<IsEnvReadyResult> isEnvReady() { return call(IsEnvReadyResult::new); }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        // Any non-empty id is found here, with no price; HMS finds only products configured for
        // the app.
        return call(() -> new ProductInfoResult(req.getProductIds().stream()
                .filter(id -> id != null && !id.isEmpty()).map(ProductInfo::new).toList()));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent checkout = new Intent("com.huawei.hms.iap.CHECKOUT").putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return call(() -> new PurchaseIntentResult(new Status(ORDER_STATE_SUCCESS, checkout)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Cancelled here unless payNextCheckout armed it; HMS reports what the user did at
        // checkout.
        if (data == null || paidNext == null) {
            return new PurchaseResultInfo(ORDER_STATE_CANCEL, null, null);
        }
        String token = UUID.randomUUID().toString();
        try {
            String purchase = new JSONObject().put("purchaseToken", token)
                    .put("productId", data.getStringExtra("productId"))
                    .put("developerPayload", data.getStringExtra("developerPayload"))
                    .put("price", paidNext[0]).put("currency", paidNext[1])
                    .put("purchaseState", ORDER_STATE_SUCCESS).toString();
            // A plain hex SHA-256 of the data here, not the RSA signature HMS IAP gives, which a
            // check with the app's public key would reject.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(purchase.getBytes(StandardCharsets.UTF_8));
            String signature = HexFormat.of().formatHex(hash);
            DATA.put(token, purchase);
            SIGNATURES.put(token, signature);
            paidNext = null;
            return new PurchaseResultInfo(ORDER_STATE_SUCCESS, purchase, signature);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return call(() -> new OwnedPurchasesResult(new ArrayList<>(DATA.values()), new ArrayList<>(SIGNATURES.values())));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return call(() -> {
            SIGNATURES.remove(req.getPurchaseToken());
            String purchase = DATA.remove(req.getPurchaseToken());
            if (purchase == null) {
                throw new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED));
            }
            return new ConsumeOwnedPurchaseResult(0, purchase);
        });
    }

    /** Fails with not-logged-in (resolved by the sign-in screen) unless someone is signed in. */
    private static <T> Task<T> call(Callable<T> body) {
        try {
            if (HuaweiIdAuthManager.signedIn == null) {
                Intent signIn = new HuaweiIdAuthService().getSignInIntent();
                throw new IapApiException(new Status(ORDER_HWID_NOT_LOGIN, signIn));
            }
            return Task.ok(body.call());
        } catch (Exception e) {
            return Task.fail(e);
        }
    }
}
