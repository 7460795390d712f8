/*
 * Turns JSON text into plain Java lists, maps and strings. Each method parses the text afresh and
 * keeps no state. The list readers return whatever entries they read before a JSON error stopped
 * them.
 */
package com.dalvibex.international.sdk.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the publisher server's pay answer: {"data":[purchaseToken, ...],
 * "pay_count":[{"purchaseToken":..,"amount":..,"currency":..}, ...]}. Unreadable JSON gives
 * empty results.
 */
public class JsonUtils {

    public static String mapToJsonString(Map<String, Object> map) {
        // Values are wrapped by JSONObject; e.g. {a=1} gives {"a":1}.
        return new JSONObject(map).toString();
    }

    public static List<String> getStringJSONArray(String json) {
        List<String> list = new ArrayList<>();
        try {
            // data must be an array; e.g. {"data":["t1","t2"]} gives [t1, t2], and text with no
            // data key gives an empty list.
            JSONArray array = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e("getStringJSONArray: " + e.getMessage());
        }
        return list;
    }

    public static List<Map<String, String>> getPayCountInfo(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).getJSONArray("pay_count");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                // Every key of an entry is copied, so extra fields the server adds also appear in
                // the map.
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, item.getString(key));
                }
                // An entry is added only after all its keys were read, so a failing entry is left
                // out, along with every entry after it.
                list.add(map);
            }
        } catch (JSONException e) {
            LogUtil.e("getPayCountInfo: " + e.getMessage());
        }
        return list;
    }

    public static String getStringValue(String json, String key) {
        try {
            // optString gives an empty string for a missing key; e.g. key code in {"code":0} gives
            // "0".
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
