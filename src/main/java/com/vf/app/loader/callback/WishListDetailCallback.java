/*
 * Adapts LoaderManager callbacks so a wish-list detail load reports to a GenericCallBack.
 * onCreateLoader builds a WishListDetailLoader on the stored context and ignores the id and args.
 * onLoadFinished passes the loaded product list straight to handleResult.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.WishListDetailLoader;
import com.vf.app.wishlist.model.ProductListItem;

import java.util.List;

public class WishListDetailCallback implements LoaderManager.LoaderCallbacks<List<ProductListItem>> {
	
	protected Context context;
	protected GenericCallBack<List<ProductListItem>> wishListCallback;
	
	public WishListDetailCallback(Context context, GenericCallBack<List<ProductListItem>> wishListCallback) {
		this.context = context;
		this.wishListCallback = wishListCallback;
	}

	@Override
	public Loader<List<ProductListItem>> onCreateLoader(int id, Bundle args) {
		return new WishListDetailLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<List<ProductListItem>> loader, List<ProductListItem> data) {
		this.wishListCallback.handleResult(data);
	}

	/**
	 * Reset does nothing here, so the callback is not told that earlier data became invalid.
	 */
	@Override
	public void onLoaderReset(Loader<List<ProductListItem>> loader) {}
}
