/*
 * Maps a Volley error to a user message by its type, checking timeout, then no connection, then
 * server error.
 */
package com.solbenor.cdeschool.volley;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Turns a Volley error into a message for the user.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "连接超时";
        } else if (error instanceof NoConnectionError) {
            return "无法连接服务器";
        } else if (error instanceof ServerError) {
            return "服务器错误";
        }
        // Any other type, null included, gets the generic network message.
        return "网络异常";
    }
}
