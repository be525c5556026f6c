package com.vf.app.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vf.app.StartActivity;

public class CookieWebClient extends WebViewClient {

    private CookieWebViewCallbacks callback;

    public CookieWebClient(CookieWebViewCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.hideLoader();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(url.toLowerCase().startsWith("maw://")) {
            Intent i = StartActivity.createIntent(view.getContext());
            view.getContext().startActivity(i);
            Activity activity = callback.getActivity();
            // The callbacks may find no Activity in the view's context chain, in which case only
            // the new activity is started.
            if(activity != null) {
                activity.finish();
            }
        } else {
            super.onPageStarted(view, url, favicon);
            callback.showLoader();
        }
    }
}
