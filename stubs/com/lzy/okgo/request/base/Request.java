/*
 * Stand-in for OkGo 3's com.lzy.okgo.request.base.Request: a URL that becomes an okhttp call.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Response;

public abstract class Request<T, R extends Request> implements Serializable {
    protected String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract okhttp3.Request generateRequest();

    /**
     * Runs the call on this thread; the caller closes the response.
     */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }
}
