/*
 * Writes info-level log lines under the single tag cdeschool.
 */
package com.solbenor.cdeschool.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "cdeschool";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
