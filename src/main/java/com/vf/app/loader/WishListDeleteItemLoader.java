/*
 * Removes one product from a given wish list in the background and returns the service's success
 * flag; both ids come straight from the caller.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;

public class WishListDeleteItemLoader extends GenericLoader<Boolean>{

	
	private Context context;
	private String productId;
	private String wishListId;
	
	public WishListDeleteItemLoader(Context context, String productId, String wishListId) {
		super(context);
		this.context = context;
		this.productId = productId;
		this.wishListId = wishListId;
	}

	@Override
	public Boolean loadInBackground() {
		return ServiceFactory.getInstance().getWishListService().deleteProductFromWishList(wishListId, productId);
	}
}
