package com.vf.app.connector;

import android.content.Context;

import java.net.HttpCookie;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Factory class that can be used to create OkHttpClients that can be used for making calls to demandware
 */
public interface CustomerHttpClientFactory extends SecureCustomerHttpClientProvider {

    /**
     * returns a OkHttpClient based on a singleton. I.E. all calls will use the same client but with different tasks and the same host.
     * should not be used for cookie storage or on a secure with authentication call.
     * can be used for establishing jsession cookies and retrieving data.
     *
     * @return the stored singleton OkHttpClient
     */
    OkHttpClient getClient();

    /**
     * Can be used for calls that need specific cookies.
     * Always returns a new instance of the client due to the cookie storage
     *
     * @param urlString the current host for which the cookies are set
     * @param cookies   list of all cookies to be set when making any call to the demandware API
     * @return a new Okhttp client
     */
    OkHttpClient getCookieClient(String urlString, List<HttpCookie> cookies);

    /**
     * Creates a new client for a secure API call with authentication
     * @param context the context
     * @return any okhttpclient that needs to be used for a secure call
     */
    OkHttpClient getSecureClient(Context context);


    /**
     * Creates a new client for oauth calls
     * @param context the context
     * @return any okhttpclient that needs to be used for a secure call
     */
    OkHttpClient getOauthClient(Context context);
}
