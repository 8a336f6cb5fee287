// Stands in for OkGo (com.lzy.okgo), which isn't available here; written for this app.
package com.lzy.okgo.model;

/** A finished response of the OkGo stand-in, carrying the decoded body. */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
