/*
 * Variant of CookieWebClient that also answers every HTTP authentication request, for any host or
 * realm, by proceeding with fixed username and password strings.
 */
package com.vf.app.web;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

public class CookieWebClientAuth extends CookieWebClient {

    public CookieWebClientAuth(CookieWebViewCallbacks callback) {
        super(callback);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
    }
}
