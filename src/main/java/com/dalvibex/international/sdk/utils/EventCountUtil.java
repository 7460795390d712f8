/*
 * Reports a verified purchase to Adjust, Firebase and Facebook through WanGame's shared instance,
 * so WanGame.onCreate must have run.
 */
package com.dalvibex.international.sdk.utils;

import com.dalvibex.international.sdk.WanGame;

import java.util.HashMap;
import java.util.Map;

public class EventCountUtil {
    private static final String EVENT_PURCHASE = "purchase";

    /**
     * Counts a verified purchase with Adjust, Firebase and Facebook.
     */
    public static void paySuccess(String amount, String currency, String payload, String payType) {
        // The same four keys go to all three services.
        Map<String, String> map = new HashMap<>();
        map.put("amount", amount);
        map.put("currency", currency);
        map.put("payload", payload);
        map.put("pay_type", payType);
        // The Adjust event token is the literal purchase, the same string used as the Firebase and
        // Facebook event name.
        WanGame.getInstance().countAdjustEvent(EVENT_PURCHASE, map);
        WanGame.getInstance().countFirebaseEvent(EVENT_PURCHASE, map);
        WanGame.getInstance().countFaceBookEvent(EVENT_PURCHASE, map);
    }
}
