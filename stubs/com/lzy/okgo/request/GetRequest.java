/*
 * Stand-in for OkGo 3's com.lzy.okgo.request.GetRequest.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * Builds a bare GET to the URL, without the headers or parameters OkGo adds.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).get().build();
    }
}
