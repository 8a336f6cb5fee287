// Stands in for OkGo (com.lzy.okgo), which isn't available here; written for this app.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Receives a successful response body as a String, on the main thread. */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);
}
