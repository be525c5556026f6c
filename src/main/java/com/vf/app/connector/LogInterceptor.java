package com.vf.app.connector;

import android.util.Log;

import com.vf.app.constants.LoggerConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the response code. The response is passed on unchanged; its body is not
 * read.
 */
public class LogInterceptor implements Interceptor {
    private static final String LOG_TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(LOG_TAG, LoggerConstants.EXECUTING_REQUEST + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.i(LOG_TAG, LoggerConstants.EXECUTED_REQUEST + request.method() + " " + request.url() + " " + response.code());
        return response;
    }
}
