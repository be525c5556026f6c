/*
 * Fetches the product carousel for one category id in the background through the product service
 * and returns it, also storing it in its own data field.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.productsearch.models.ProductSearch;

public class ProductCarouselLoader extends GenericLoader<ProductSearch>{

	private ProductSearch data;
	
	private String categoryId;
	
	public ProductCarouselLoader(Context context, String categoryId) {
		super(context);
		this.categoryId = categoryId;
	}

	@Override
	public ProductSearch loadInBackground() {
		data = ServiceFactory.getInstance().getProductService().productCarouselForCategory(categoryId);
		return data;
	}
}
