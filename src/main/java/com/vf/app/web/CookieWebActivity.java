/*
 * Hosts one web fragment that loads a URL passed in through the launching intent, optionally after
 * a session is obtained. createIntent packs the URL and two flags. On a fresh start, onCreate
 * reads them back and adds a new fragment under a tag. On recreation it finds the fragment the
 * fragment manager restored under that tag and reads the session flag from the saved state.
 * Whenever the session flag is set, every creation removes the cached profile of the logged-in
 * user.
 */
package com.vf.app.web;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.menu.SlidingActivity;

public class CookieWebActivity extends SlidingActivity {

    /**
     * The same tag is used to add the fragment and to look it up after recreation, so the two uses
     * must match.
     */
    private static final String TAG_WEB = "cookieWebFragment";

    private static final String URL_TO_LOAD = "URL_TO_LOAD";

    /**
     * These keys are public because CookieWebFragment also uses them as its argument keys.
     */
    public static final String START_SESSION = "startSession";
    public static final String START_GUESTSESSION = "startGuestSession";

    private CookieWebFragment cookieWebFragment;

    private boolean startSession;
    private boolean startGuestSession;

    public static Intent createIntent(Context context, String webViewUrl, boolean startSession, boolean startGuestSession) {
        Intent starter = new Intent(context, CookieWebActivity.class);
        starter.putExtra(URL_TO_LOAD, webViewUrl);
        starter.putExtra(START_SESSION, startSession);
        starter.putExtra(START_GUESTSESSION, startGuestSession);

        return starter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_base);
        // Only a fresh start creates the fragment. After recreation the fragment manager has
        // already restored it, and replacing it here would discard that instance and its state.
        if(savedInstanceState == null) {
            String url = getIntent().getStringExtra(URL_TO_LOAD);
            // A missing extra defaults to false, so an intent without the flags loads the URL
            // without any session.
            startSession = getIntent().getBooleanExtra(START_SESSION, false);
            startGuestSession = getIntent().getBooleanExtra(START_GUESTSESSION, false);

            cookieWebFragment = CookieWebFragment.newInstance(url, startSession, startGuestSession);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, cookieWebFragment, TAG_WEB);
            fragmentTransaction.commit();
        }
        else {
            cookieWebFragment = (CookieWebFragment)getFragmentManager().findFragmentByTag(TAG_WEB);
            startSession = savedInstanceState.getBoolean(START_SESSION);
        }

        if (startSession) {
            ServiceFactory.getAuthService().removeLoggedInUserProfileFromCache(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag that the recreation branch of onCreate reads back.
        outState.putBoolean(START_SESSION, startSession);
    }

    @Override
    public String getTrackingName() {
        return "COOKIE_WEB_ACTIVITY";
    }
}
