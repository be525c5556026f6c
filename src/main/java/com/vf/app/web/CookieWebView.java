/*
 * WebView that rebuilds the cookie store before every load. It clears all cookies, writes the
 * given session cookies plus an app-agent cookie for the configured domain, syncs, and then loads
 * the URL with three utm query parameters appended. It also acts as the callbacks for its own
 * CookieWebClient, finding its hosting activity through the context chain and toggling a loading
 * indicator found in the root view.
 */
package com.vf.app.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.vf.app.R;
import com.vf.app.connector.config.Domain;
import com.vf.app.constants.LoggerConstants;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public class CookieWebView extends WebView implements CookieWebViewCallbacks {

    private static final String LOG_TAG = "CookieWebView";
    private static final String ANALYTICS_SOURCE = "mobile_app";
    private static final String ANALYTICS_MEDIUM = "android";
    private static final String ANALYTICS_CAMPAIGN = "mobile_app";

    public CookieWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view passes itself as the callbacks, so the client's loader toggling and activity
        // finishing come back to this class.
        this.setWebViewClient(new CookieWebClient(this));
        // JavaScript is not enabled during layout-editor preview.
        if (!isInEditMode()) {
            getSettings().setJavaScriptEnabled(true);
        }
        this.clearCache(true);
        getSettings().setSaveFormData(false);
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found. A context that is not a
        // wrapper ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void loadUrl(final String url) {
        // A plain load still goes through initCookies with an empty list. It therefore also wipes
        // existing cookies and writes only the app-agent cookie.
        List<HttpCookie> cookies = new ArrayList<HttpCookie>();
        loadUrlWithCookies(url, cookies);
    }

    public void loadUrlWithCookies(final String url, List<HttpCookie> cookies) {

        initCookies(cookies);

        Uri uri = null;
        String newUrl = url;
        try {
            uri = Uri.parse(url);
            newUrl = uri.buildUpon()
                    .appendQueryParameter("utm_source", ANALYTICS_SOURCE)
                    .appendQueryParameter("utm_medium", ANALYTICS_MEDIUM)
                    .appendQueryParameter("utm_campaign", ANALYTICS_CAMPAIGN)
                    .toString();
        } catch (Exception e) {
            Log.e(LOG_TAG, LoggerConstants.FAILURE_LOADING_FONTS + e.getMessage(), e);
        }

        // super is called because calling this class's loadUrl would reset the cookies again with
        // an empty list.
        super.loadUrl(newUrl);
    }

    @Override
    public void showLoader() {
        // The search covers the whole view hierarchy, so the indicator can sit outside this view.
        // A missing indicator is ignored.
        View spinner = getRootView().findViewById(R.id.loadingIndicator);
        if(spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoader() {
        View spinner = getRootView().findViewById(R.id.loadingIndicator);
        if(spinner != null) {
            // INVISIBLE keeps the indicator's space in the layout.
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    private void initCookies(List<HttpCookie> cookies) {
        // Every cookie is set against the configured domain, whatever URL is being loaded.
        String url = Domain.getUriString();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removing all cookies first means each load starts with only the cookies written below.
        cookieManager.removeAllCookie();

        CookieSyncManager.createInstance(getContext());
        cookieManager.setAcceptCookie(true);

        // Only the name, value, path and secure flag are copied; for example a secure cookie
        // sid=abc with path / becomes "sid=abc; Version=1; Path=/; Secure".
        String cookieFormat = "%s=%s; Version=1; Path=%s";
        for (HttpCookie cookie : cookies) {
            StringBuffer cookieString = new StringBuffer(String.format(cookieFormat, cookie.getName(), cookie.getValue(), cookie.getPath()));
            if (cookie.getSecure()) {
                cookieString.append("; Secure");
            }

            cookieManager.setCookie(url, cookieString.toString());
        }

        String xAppAgentKey = "x-maw-app-agent";
        // The value embeds the OS release string and a fixed app version.
        String xAppAgentValue = String.format("example-shop-app_platform:%s_platformversion:%s_appversion:3.0", "Android", Build.VERSION.RELEASE);
        String xAppAgentCookie = String.format(cookieFormat, xAppAgentKey, xAppAgentValue, "/");
        cookieManager.setCookie(Domain.getUri().toString(), xAppAgentCookie);
        cookieManager.setCookie(Domain.getUri().toString(), xAppAgentCookie);

        // Syncs the cookies before the page load that follows.
        CookieSyncManager.getInstance().sync();
    }
}
