/*
 * Stand-in for MyOkHttp's JsonResponseHandler: the reply parsed as a JSON object and handed
 * to the callbacks on the main thread; anything else goes to onFailure. A cancelled request
 * has no callback.
 */
package com.tsy.sdk.myokhttp.response;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public abstract class JsonResponseHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String error_msg);

    public void postBody(final Call call, final int statusCode, String body) {
        final JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            postFailure(call, statusCode, "fail parse jsonobject, body=" + body);
            return;
        }
        post(call, new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, json);
            }
        });
    }

    public void postFailure(final Call call, final int statusCode, final String error) {
        post(call, new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, error);
            }
        });
    }

    /** A callback runs on the main thread unless its request was cancelled. */
    private static void post(final Call call, final Runnable callback) {
        MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.run();
                }
            }
        }, call.request().tag(), SystemClock.uptimeMillis());
    }

    /** Drops the callbacks already waiting for the requests made with this tag. */
    public static void cancel(Object tag) {
        MAIN.removeCallbacksAndMessages(tag);
    }
}
