/*
 * Callbacks through which CookieWebClient reaches its hosting activity and the loading indicator.
 */
package com.vf.app.web;

import android.app.Activity;

public interface CookieWebViewCallbacks {

    public Activity getActivity();

    public void showLoader();

    public void hideLoader();
}
