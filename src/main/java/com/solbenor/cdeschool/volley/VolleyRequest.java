package com.solbenor.cdeschool.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solbenor.cdeschool.activity.BaseApplication;

import java.util.Map;

public class VolleyRequest {

    /**
     * Posts the params as a form to url; the request carries tag, so a screen can cancel it.
     */
    public static void RequestPost(Context context, String url, String tag, final Map<String, String> params,
                                   VolleyListenerInterface vif) {
        StringRequest request = new StringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setTag(tag);
        BaseApplication.getRequestQueue().add(request);
    }
}
