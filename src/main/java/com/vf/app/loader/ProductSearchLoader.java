/*
 * Runs a product search for a text query in the background and returns the result.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.productsearch.models.ProductSearch;

public class ProductSearchLoader extends GenericLoader<ProductSearch>{

	private ProductSearch data;
	
	/**
	 * Passed to the product service as the item cap for every search this loader runs.
	 */
	private static final int MAX_ITEMS = 20;
	
	private String searchString;
	
	public ProductSearchLoader(Context context, String searchString) {
		super(context);
		this.searchString = searchString;
	}

	@Override
	public ProductSearch loadInBackground() {
		data = ServiceFactory.getInstance().getProductService().searchProduct(searchString, MAX_ITEMS);
		return data;
	}
}
