package com.vf.app.connector;

import android.content.Context;

import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Factory class that can be used to create OkHttpClients that can be used for making calls to demandware
 */
public class AppCustomerHttpClientFactory implements CustomerHttpClientFactory {
    /**
     * Built on first use by getClient and then reused; only read or written inside the
     * synchronized getClient.
     */
    private OkHttpClient apiClient;
    private Cache cache;

    public AppCustomerHttpClientFactory(Cache cache) {
        this.cache = cache;
    }

    public AppCustomerHttpClientFactory() {
    }

    /**
     * returns a OkHttpClient based on a singleton. I.E. all calls will use the same client but with different tasks and the same host.
     * should not be used for cookie storage or on a secure with authentication call.
     * can be used for establishing jsession cookies and retrieving data.
     *
     * @return the stored singleton OkHttpClient
     */
    @Override
    public synchronized OkHttpClient getClient() {
        // The cache passed at construction is applied once, here. Every later call returns this
        // same instance.
        if (apiClient == null) {
            //use a clean builder, the cache is only added when one was given
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            if (cache != null) {
                builder = builder.cache(cache);
            }
            // All three timeouts are 10 seconds. Interceptors run in the order added, so
            // ContentTypeInterceptor runs before LogInterceptor.
            apiClient = builder.readTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .addInterceptor(new ContentTypeInterceptor())
                    .addInterceptor(new LogInterceptor())
                    .build();
        }
        return apiClient;
    }

    /**
     * Can be used for calls that need specific cookies.
     * Always returns a new instance of the client due to the cookie storage
     *
     * @param urlString the current host for which the cookies are set
     * @param cookies   list of all cookies to be set when making any call to the demandware API
     * @return a new Okhttp client
     */
    @Override
    public OkHttpClient getCookieClient(String urlString, List<HttpCookie> cookies) {
        // The jar is seeded with the given cookies for the host of urlString. Each call gets its
        // own jar, so cookies are never shared with getClient or with other cookie clients.
        CookieJar cookieJar = new VarovaCookieJar(cookies, urlString);

        // Unlike getClient, this client has no cache and no ContentTypeInterceptor.
        OkHttpClient cookieClient = new OkHttpClient().newBuilder().readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new LogInterceptor())
                .build();
        return cookieClient;
    }

    /**
     * Creates a new client for a secure API call with authentication
     * @param context the context
     * @return any okhttpclient that needs to be used for a secure OAUTH call
     */
    @Override
    public OkHttpClient getSecureClient(Context context) {
        // Each call builds a new client whose AuthInterceptor is bound to this context.
        // LogInterceptor is added after it, so it gets the request with the Authorization header
        // already set.
        OkHttpClient secureApiClient = new OkHttpClient.Builder().readTimeout(10L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor(context))
                .addInterceptor(new LogInterceptor())
                .addInterceptor(new ContentTypeInterceptor())
                .build();
        return secureApiClient;
    }

    /**
     * Delegates, so the secure customer client is configured exactly like getSecureClient and is a
     * new instance per call.
     */
    @Override
    public OkHttpClient getSecureCustomerClient(Context context) {
        return getSecureClient(context);
    }

    /**
     * Same delegation as above: OAuth calls use the same authenticated configuration.
     */
    @Override
    public OkHttpClient getOauthClient(Context context){
        return getSecureClient(context);
    }
}
