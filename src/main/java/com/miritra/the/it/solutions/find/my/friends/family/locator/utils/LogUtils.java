/*
 * Writes debug logcat lines under one tag; a null message logs as "null".
 */
package com.miritra.the.it.solutions.find.my.friends.family.locator.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "FindMyFriends";

    public static void showLog(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
