/*
 * Downloads an image with the shared OkHttp client and returns its body bytes. Every failure,
 * whether a null URL, a malformed URL, an I/O error or a non-success status, becomes an empty
 * array, so callers test the length rather than null. execute blocks until the response arrives,
 * so callers must run it off the UI thread.
 */
package com.vf.app.images.service;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.constants.LoggerConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

public class ImageServiceImpl implements ImageService {
	private static final String LOGTAG = "ImageServiceImpl";

    @Override
	public byte[] getImageByUrl(String url) {
        byte[] byteData = null;
        if (url != null) {
            try {
                // The five-minute max-age lets a cached copy no older than that be used without
                // asking the server, provided the client has a cache.
                Request request = new Request.Builder().cacheControl(getCacheControl()).url(url).get().build();
                // The two log lines show whether the response came from the cache, the network or
                // both.
                Response response = ServiceFactory.getHttpClientFactory().getClient().newCall(request).execute();
                Log.i(LOGTAG, "Response cache response: " + response.cacheResponse());
                Log.i(LOGTAG, "Response network response: " + response.networkResponse());

                byteData = response.body().bytes();
                // An error status, such as not found, gives an empty array as a failed request does.
                if (!response.isSuccessful()) {
                    byteData = new byte[0];
                }
            } catch (IOException ex) {
				Log.e(LOGTAG, LoggerConstants.FAILURE_EXECUTE_REQUEST + ex.toString(), ex);

                byteData = new byte[0];
            } catch (IllegalArgumentException ex){
                Log.e(LOGTAG, LoggerConstants.FAILURE_EXECUTE_REQUEST + ex.toString(), ex);

                byteData = new byte[0];
            }

        } else {
            Log.e(LOGTAG, "FAILURE execute request url is null");

			byteData = new byte[0];
		}

        return byteData;

	}

    /**
     * A new CacheControl is built for each request with the same five-minute limit.
     */
    private static CacheControl getCacheControl() {
        return new CacheControl.Builder().maxAge(5, TimeUnit.MINUTES).build();
    }

}
