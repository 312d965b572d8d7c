/*
 * Stand-in for MyOkHttp's PostBuilder: a form-encoded POST sent through OkHttp 3.
 */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostBuilder {
    private final OkHttpClient client;
    private String url;
    private Map<String, String> params;
    private Object tag;

    public PostBuilder(OkHttpClient client) {
        this.client = client;
    }

    public PostBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public PostBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(final JsonResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.postFailure(call, 0, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    handler.postFailure(call, response.code(), body);
                } else {
                    handler.postBody(call, response.code(), body);
                }
            }
        });
    }
}
