/*
 * Fragment that shows a CookieWebView and loads the URL from its arguments, either directly or
 * after a loader fetches a session whose cookies are then sent with the page. newInstance stores
 * the URL and the two flags as arguments, and onCreate reads them back. onCreateView either loads
 * the page at once or starts the session loader. onCreateLoader picks a guest-session loader or
 * one built from the dependency component, and onLoadFinished destroys the loader and loads the
 * URL with the returned cookies.
 */
package com.vf.app.web;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.GenericLoader;
import com.vf.app.loader.GuestSessionLoader;

public class CookieWebFragment extends Fragment implements LoaderManager.LoaderCallbacks<SessionResponse> {

    /**
     * This key differs from the activity's extra key; only this class writes and reads it.
     */
    private static final String URL_TO_LOAD = "loaderUrl";

    private View view;
    private CookieWebView webView;
    private String webUrl = "";
    private boolean startGuestSession = false;
    private boolean startSession = false;

    public static CookieWebFragment newInstance(String url, boolean startSession, boolean startGuestSession) {
        CookieWebFragment cookieWebFragment = new CookieWebFragment();

        Bundle bundle = new Bundle();
        bundle.putString(URL_TO_LOAD, url);
        bundle.putBoolean(CookieWebActivity.START_SESSION, startSession);
        bundle.putBoolean(CookieWebActivity.START_GUESTSESSION, startGuestSession);
        cookieWebFragment.setArguments(bundle);

        return cookieWebFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept across recreation, so the flags and URL are restored from them rather
        // than from saved state.
        startSession = getArguments().getBoolean(CookieWebActivity.START_SESSION);
        startGuestSession = getArguments().getBoolean(CookieWebActivity.START_GUESTSESSION);
        webUrl = getArguments().getString(URL_TO_LOAD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params from the container are not
        // applied.
        view = inflater.inflate(R.layout.fragment_cookie_web, null, false);
        webView = (CookieWebView) view.findViewById(R.id.cookie_web_view);

        // When a session is requested, the page is not loaded here; onLoadFinished loads it once
        // the session cookies are available.
        if (startSession) {
            getLoaderManager().initLoader(LoaderConstants.SESSION_LOADER_ID, null, this);
        } else {
            webView.loadUrl(webUrl);
        }

        return view;
    }

    @Override
    public Loader<SessionResponse> onCreateLoader(int id, Bundle args) {
        GenericLoader loader;
        if (startGuestSession) {
            loader = new GuestSessionLoader(getActivity());
        } else {
            // A new component is built on every call, just to obtain the cookie session loader.
            ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
            loader = component.getCookieSessionLoader();
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<SessionResponse> loader, SessionResponse sessionResponse) {
        // Destroying the loader after its first result stops it from being reused; any later
        // initLoader with this id starts a fresh load.
        getLoaderManager().destroyLoader(LoaderConstants.SESSION_LOADER_ID);

        // A null response leaves the page unloaded, and a null web view skips loading.
        if(webView != null && sessionResponse != null) {
            webView.loadUrlWithCookies(webUrl, sessionResponse.getCookies());
        }
    }

    @Override
    public void onLoaderReset(Loader<SessionResponse> loader) {
    }
}
