/*
 * Reloads the customer's wishlist on request and hands the result to one listener. refreshWishList
 * stores the listener and starts WishListDetailLoader on the caller's activity. When the load
 * finishes, the list goes to the stored listener if it still exists; otherwise it is dropped.
 */
package com.vf.app.wishlist;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.constants.LoaderConstants;
import com.vf.app.loader.WishListDetailLoader;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.wishlist.model.ProductListItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A single shared instance. It keeps only the application context and holds its listener
 * weakly, so a closed screen is not kept alive by it.
 */
public class WishListManager {

    private WeakReference<NewWishListListener> callback;
    private static WishListManager instance = null;
    private Context context;

    public interface NewWishListListener {
        void newWishList(List<ProductListItem> wishList);
    }

    public WishListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WishListManager getInstance(Context context) {
        // The instance is created on the first call; later calls return it and ignore their
        // context.
        if (instance == null) {
            instance = new WishListManager(context);
        }
        return instance;
    }

    public void refreshWishList(NewWishListListener callback, Activity activity) {
        // Each call replaces the listener, so only the most recent caller gets the next result,
        // even for a load started earlier. The fixed loader id means a new refresh on the same
        // activity replaces a load still running there.
        this.callback = new WeakReference<>(callback);
        this.context = activity.getApplicationContext();
        // The loader runs on the given activity's loader manager, and its WishListDetailLoader is
        // created with the application context.
        activity.getLoaderManager().restartLoader(LoaderConstants.WISHLIST_COUNTLOADER_ID, null, getWishListItemsLoader).forceLoad();
    }

    private final LoaderManager.LoaderCallbacks<List<ProductListItem>> getWishListItemsLoader = new LoaderManager.LoaderCallbacks<List<ProductListItem>>() {
        @Override
        public Loader<List<ProductListItem>> onCreateLoader(int id, Bundle args) {
            return new WishListDetailLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<ProductListItem>> loader, List<ProductListItem> data) {
            // The weak reference is read only when the load finishes; if the listener has been
            // collected by then, the list is dropped.
            NewWishListListener listener = callback.get();
            if (listener != null) {
                listener.newWishList(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<ProductListItem>> loader) {

        }
    };

    /**
     * Forwards a result to the current listener the same way onLoadFinished does, and skips it
     * when the listener is gone.
     */
    private class WishListHandler implements GenericCallBack<List<ProductListItem>> {

        @Override
        public void handleResult(List<ProductListItem> result) {
            NewWishListListener listener = callback.get();
            if (listener != null) {
                listener.newWishList(result);
            }
        }
    }
}
