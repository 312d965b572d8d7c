/*
 * Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), which no registry serves.
 * Only the members the app calls; the requests are made by OkHttp 3.
 */
package com.tsy.sdk.myokhttp;

import com.tsy.sdk.myokhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

public class MyOkHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public PostBuilder post() {
        return new PostBuilder(CLIENT);
    }
}
