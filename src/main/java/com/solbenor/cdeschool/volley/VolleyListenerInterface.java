/*
 * Base for one request's callbacks. Subclasses implement onMySuccess and onMyError. VolleyRequest
 * hands the two listeners built here to Volley, which calls them with the raw response string or
 * the error.
 */
package com.solbenor.cdeschool.volley;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks of one request: the answer as a JSON object, or the error.
 */
public abstract class VolleyListenerInterface {

    public Context mContext;

    public static Response.Listener<String> mListener;

    public static Response.ErrorListener mErrorListener;

    public VolleyListenerInterface(Context context, Response.Listener<String> listener,
                                   Response.ErrorListener errorListener) {
        this.mContext = context;
    }

    public abstract void onMySuccess(JSONObject result);

    public abstract void onMyError(VolleyError error);

    public Response.Listener<String> loadingListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must parse as a JSON object. Anything else, including an empty body
                    // or a JSON array, reaches onMyError as a ParseError instead of onMySuccess.
                    onMySuccess(new JSONObject(response));
                } catch (JSONException e) {
                    onMyError(new ParseError(e));
                }
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }
}
