package com.vf.app.connector;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Narrow view for callers that only need the authenticated customer client.
 */
public interface SecureCustomerHttpClientProvider {
    /**
     * Creates a new client for a secure API call with authentication
     * @param context the context
     * @return any okhttpclient that needs to be used for a secure call
     */
    OkHttpClient getSecureCustomerClient(Context context);
}
