package com.obnovel.funnyoptaisn.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

/** The app's entry point for HTTP requests. */
public class HttpRequest {

    /**
     * Sends a GET to url. On success the body reaches callback.onSuccess on the main thread;
     * failures are dropped.
     */
    public static void requestForGET(String url, StringCallback callback) {
        OkGo.get(url).execute(callback);
    }
}
