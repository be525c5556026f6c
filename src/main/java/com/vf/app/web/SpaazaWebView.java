/*
 * WebView that loads a fixed cashback page after setting session cookies for it. load records the
 * user id and session key and starts a profile loader through the activity's loader manager. When
 * that loader finishes, handleOnLoadFinished clears all cookies, writes the two session cookies
 * for the page URL, syncs, and loads the page with two extra request headers. setActivity must be
 * called before load, since the loader manager comes from that activity.
 */
package com.vf.app.web;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.ProfileLoader;

import java.util.HashMap;
import java.util.Map;

public class SpaazaWebView extends WebView {
    private String spaazaUserId;
    private String spaazaSessionKey;
    private String spaazaUrl;
    private Activity activity;

    /**
     * Creates a profile loader for the stored user and passes its result to handleOnLoadFinished.
     */
    private final LoaderManager.LoaderCallbacks<UserProfile> profileLoaderCallback = new LoaderManager
            .LoaderCallbacks<UserProfile>() {
        @Override
        public Loader<UserProfile> onCreateLoader(int id, Bundle bundle) {
            // This user id comes from auth storage, not from the id passed to load.
            return new ProfileLoader(getContext(), ServiceFactory.getAuthStorage().getUserId(getContext()));
        }

        @Override
        public void onLoadFinished(Loader<UserProfile> loader, UserProfile data) {
            handleOnLoadFinished(data);
        }

        @Override
        public void onLoaderReset(Loader<UserProfile> loader) {
        }
    };

    public SpaazaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            getSettings().setJavaScriptEnabled(true);
        }
        this.clearCache(true);
    }

    private void init(AttributeSet attrs) {

    }

    /**
     * The id and key are held in fields until the loader finishes, then written as cookies.
     */
    public void load(String userId, String sessionKey) {
        String url = "https://my-shop.spaaza.example/component/cashback";
        initCookiesAndLoadUrl(url, userId, sessionKey);
    }

    @Override
    public void loadUrl(String url) {
        // Every loadUrl call on this view, including the one made after the cookies are set, sends
        // these two headers.
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("X-MyPrice-App-Hostname", "my-shop.spaaza.example");
        additionalHttpHeaders.put("X-Spaaza-Request", "{is_native: true}");
        super.loadUrl(url, additionalHttpHeaders);
    }

    private void initCookiesAndLoadUrl(String url, String userId, String sessionKey) {
        spaazaUserId = userId;
        spaazaSessionKey = sessionKey;
        spaazaUrl = url;

        // forceLoad starts a fetch even if a loader with this id already exists, so a repeated
        // load rewrites the cookies with the latest id and key.
        activity.getLoaderManager().initLoader(LoaderConstants.PROFILE_LOADER_ID,
                null, profileLoaderCallback).forceLoad();
    }

    public void handleOnLoadFinished(UserProfile profile) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // CookieManager is a process-wide singleton, so this also clears cookies set by any other
        // web view in the app.
        cookieManager.removeAllCookie();

        CookieSyncManager.createInstance(getContext());
        cookieManager.setAcceptCookie(true);

        // The path is fixed to the root; for example user id 42 gives "session_user_id=42;
        // Version=1; Path=/".
        String cookieFormat = "%s=%s; Version=1; Path=/";

        String sessionUserCookie = String.format(cookieFormat, "session_user_id", spaazaUserId);
        String sessionKeyCookie = String.format(cookieFormat, "session_key", spaazaSessionKey);

        cookieManager.setCookie(spaazaUrl, sessionUserCookie);
        cookieManager.setCookie(spaazaUrl, sessionKeyCookie);

        CookieSyncManager.getInstance().sync();

        // Goes through the overridden loadUrl so the extra headers are sent.
        loadUrl(spaazaUrl);
    }

    private class CookieWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
        }
    }

    /**
     * Must be set before load, because it supplies the loader manager.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
