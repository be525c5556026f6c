package com.vf.app.wishlist;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.WishListDetailLoader;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.wishlist.model.ProductListItem;

import java.util.List;

/**
 * A single shared instance. The context from the first getInstance call is kept until
 * refreshWishList replaces it with an activity.
 */
public class WishListManager {

    private NewWishListListener callback;
    private static WishListManager instance = null;
    private Context context;

    public interface NewWishListListener {
        void newWishList(List<ProductListItem> wishList);
    }

    public WishListManager(Context context) {
        this.context = context;
    }

    public static WishListManager getInstance(Context context) {
        if (instance == null) {
            instance = new WishListManager(context);
        }
        return instance;
    }

    /**
     * Each call replaces the previous listener, so only the latest caller receives the result.
     */
    public void refreshWishList(NewWishListListener callback, Activity activity) {
        this.callback = callback;
        this.context = activity;
        // The loader runs on the given activity's loader manager, and its WishListDetailLoader is
        // created with that activity as context.
        activity.getLoaderManager().restartLoader(28, null, getWishListItemsLoader).forceLoad();
    }

    private final LoaderManager.LoaderCallbacks<List<ProductListItem>> getWishListItemsLoader = new LoaderManager.LoaderCallbacks<List<ProductListItem>>() {
        @Override
        public Loader<List<ProductListItem>> onCreateLoader(int id, Bundle args) {
            return new WishListDetailLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<List<ProductListItem>> loader, List<ProductListItem> data) {
            // The loaded list is passed on unchanged and may be null.
            callback.newWishList(data);
        }

        @Override
        public void onLoaderReset(Loader<List<ProductListItem>> loader) {

        }
    };

    private class WishListHandler implements GenericCallBack<List<ProductListItem>> {

        @Override
        public void handleResult(List<ProductListItem> result) {
            callback.newWishList(result);
        }
    }
}
