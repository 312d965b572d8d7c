/*
 * Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), which no registry serves.
 * Only the members the app calls; the requests are made by OkHttp 3.
 */
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.PostBuilder;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class MyOkHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public PostBuilder post() {
        return new PostBuilder(CLIENT);
    }

    /** Cancels the requests made with this tag: none of their callbacks runs after this. */
    public void cancel(Object tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        JsonResponseHandler.cancel(tag);
    }
}
