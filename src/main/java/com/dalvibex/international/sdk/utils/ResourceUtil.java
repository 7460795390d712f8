/*
 * Keeps the application context in a static field and looks up string resources by name in the
 * app's own package.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;

/**
 * Reads the app's resources by name, as the SDK does not see the app's R. WanGame.onCreate gives
 * it the context.
 */
public class ResourceUtil {
    private static Context context;

    public static void init(Context context) {
        ResourceUtil.context = context.getApplicationContext();
    }

    public static String getResStr(String name) {
        // getIdentifier returns 0 for an unknown name, which makes getString throw, so every name
        // used must exist as a string resource.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
