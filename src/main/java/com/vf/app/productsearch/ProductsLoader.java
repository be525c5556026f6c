/*
 * Loads one page of product search results off the main thread. Either constructor stores the
 * query inputs, and loadInBackground passes them to the product service together with a page size
 * read from build configuration, returning that service's ProductSearch.
 */
package com.vf.app.productsearch;

import android.content.Context;

import com.vf.app.BuildConfig;
import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchRefinement;

import java.util.List;

public class ProductsLoader extends GenericLoader<ProductSearch> {
	private String categoryId;
	private String searchString;
	private List<ProductSearchRefinement> refinements;
	private String sortId;
	private int indexAt;

	public ProductsLoader(Context context, String categoryId, int indexAt, List<ProductSearchRefinement> refinements, String sortId) {
		super(context);
		this.categoryId = categoryId;
		// The category-only constructor stores an empty search string rather than null, so the
		// service still receives a string.
		searchString = "";
		this.indexAt = indexAt;
		this.refinements = refinements;
		this.sortId = sortId;

	}

	public ProductsLoader(Context context, String categoryId, String searchString, int indexAt, List<ProductSearchRefinement> refinements, String sortId) {
		super(context);
		this.categoryId = categoryId;
		this.searchString = searchString;
		this.indexAt = indexAt;
		this.refinements = refinements;
		this.sortId = sortId;

	}

	@Override
	public ProductSearch loadInBackground() {
		// RESULTSPERPAGE is held as a string, so it is parsed on each load; parseInt throws
		// NumberFormatException if it is not a plain integer.
		return ServiceFactory.getInstance().getProductService().productsForCategory(categoryId, searchString, refinements, Integer.parseInt(BuildConfig.RESULTSPERPAGE), indexAt, sortId);
	}

}
