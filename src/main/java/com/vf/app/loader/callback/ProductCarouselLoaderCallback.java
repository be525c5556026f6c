/*
 * Builds a ProductCarouselLoader for one category id and passes the ProductSearch it produces to a
 * GenericCallBack. The category id is fixed at construction and used each time the LoaderManager
 * needs a new loader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.ProductCarouselLoader;
import com.vf.app.productsearch.models.ProductSearch;

public class ProductCarouselLoaderCallback implements LoaderManager.LoaderCallbacks<ProductSearch> {
    protected Context context;
    protected GenericCallBack<ProductSearch> productSearchCallback;
    /**
     * Unlike the other fields this one is package-private, so classes in this package can read or
     * replace it before onCreateLoader runs.
     */
    String categoryId ;

    public ProductCarouselLoaderCallback(Context context, GenericCallBack<ProductSearch> paramProductSearchCallback,String paramCategoryId){
        super();

        this.context = context;
        this.productSearchCallback = paramProductSearchCallback;
        this.categoryId = paramCategoryId ;
    }

    @Override
    public Loader<ProductSearch> onCreateLoader(int id, Bundle bundle) {
        Loader<ProductSearch> loader = new ProductCarouselLoader(context,categoryId);


        return loader;
    }

    /**
     * Results pass through unchanged, null included.
     */
    @Override
    public void onLoadFinished(Loader<ProductSearch> loader,  ProductSearch productSearchResults) {
        productSearchCallback.handleResult(productSearchResults);

    }

    @Override
    public void onLoaderReset(Loader<ProductSearch> loader) {

    }
}
