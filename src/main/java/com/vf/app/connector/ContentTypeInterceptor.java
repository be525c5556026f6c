package com.vf.app.connector;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the JSON content type the shop API expects on each request. A request with a body is sent
 * with the body's own type instead (OkHttp sets it from the body): JSON for postJson, form for
 * post and delete.
 */
public class ContentTypeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Content-Type", "application/json; charset=utf-8")
                .build();
        return chain.proceed(request);
    }
}
