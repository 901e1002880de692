/*
 * Singleton that turns a parameter map into a URL-encoded form body and posts it asynchronously,
 * always on the same OkHttpClient, so connections are pooled across calls.
 */
package com.galratro.core.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends form POSTs on one shared OkHttpClient; the callback runs on OkHttp's thread.
 */
public class HttpUtil {

    private static final HttpUtil INSTANCE = new HttpUtil();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" rather than failing; fields
            // go in the map's iteration order.
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // enqueue returns at once; the callback later gets either the response or the IOException.
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(callback);
    }
}
