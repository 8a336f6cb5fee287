// Stands in for OkGo (com.lzy.okgo), which isn't available here; written for this app.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/** Entry point of the OkGo stand-in: builds requests. */
public class OkGo {

    /** Returns a GET request for url; nothing is sent until execute is called. */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
