/*
 * Creates an ImageLoader from the Bundle given to onCreateLoader and forwards the
 * ImageResponseHolder to a GenericCallBack such as LoadImageCallBack. It stores no request data
 * itself. The URL, target id and page group travel in the Bundle passed to initLoader or
 * restartLoader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.images.ImageResponseHolder;
import com.vf.app.loader.ImageLoader;

public class ImageLoaderCallback implements LoaderManager.LoaderCallbacks<ImageResponseHolder> {
    protected Context context;
    protected GenericCallBack<ImageResponseHolder> imageLoaderCallback;

    public ImageLoaderCallback(Context context, GenericCallBack<ImageResponseHolder> paramImageLoaderCallBack){
        super();

        this.context = context;
        this.imageLoaderCallback = paramImageLoaderCallBack;
    }

    /**
     * The Bundle is passed on unchecked, so a loader started without arguments gets a null Bundle.
     */
    @Override
    public Loader<ImageResponseHolder> onCreateLoader(int id, Bundle bundle) {
        ImageLoader loader = new ImageLoader(context, bundle);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ImageResponseHolder> loader, ImageResponseHolder imageResponseHolder) {
        imageLoaderCallback.handleResult(imageResponseHolder);

    }

    @Override
    public void onLoaderReset(Loader<ImageResponseHolder> loader) {

    }
}
