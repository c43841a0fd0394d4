/*
 * Stand-in for OkGo 3's com.lzy.okgo.request.PostRequest.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

/**
 * Posts the given body to the URL, or zero bytes without one, where OkGo builds a form from its
 * parameters.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private transient RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url)
                .post(body != null ? body : RequestBody.create(null, new byte[0])).build();
    }
}
