/*
 * Stand-in for MyOkHttp's JsonResponseHandler: the reply parsed as a JSON object and handed
 * to the callbacks on the main thread; anything else goes to onFailure.
 */
package com.tsy.sdk.myokhttp.response;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String error_msg);

    public void postBody(final int statusCode, String body) {
        final JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            postFailure(statusCode, "fail parse jsonobject, body=" + body);
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, json);
            }
        });
    }

    public void postFailure(final int statusCode, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, error);
            }
        });
    }
}
