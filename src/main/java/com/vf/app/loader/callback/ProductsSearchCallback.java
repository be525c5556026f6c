/*
 * Runs a product search for one text query through ProductSearchLoader and hands the ProductSearch
 * to a GenericCallBack. It shares its result type with ProductsLoaderCallback but takes only the
 * search string, with no category, paging, refinements or sort.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.ProductSearchLoader;
import com.vf.app.productsearch.models.ProductSearch;

public class ProductsSearchCallback implements LoaderManager.LoaderCallbacks<ProductSearch> {
    protected Context context;
    protected GenericCallBack<ProductSearch> productsCallback;
    protected String searchString;

    public ProductsSearchCallback(Context context, GenericCallBack<ProductSearch> productsCallback,String paramSearchString){
        super();

        this.context = context;
        this.productsCallback = productsCallback;
        this.searchString = paramSearchString;
    }

    @Override
    public Loader<ProductSearch> onCreateLoader(int id, Bundle bundle) {
        Loader<ProductSearch> loader = new ProductSearchLoader(context,searchString);

        return loader;
    }

    /**
     * The result is forwarded unchanged, so a null from the loader reaches productsCallback as is.
     */
    @Override
    public void onLoadFinished(Loader<ProductSearch> loader, ProductSearch productSearch) {
        productsCallback.handleResult(productSearch);

    }

    @Override
    public void onLoaderReset(Loader<ProductSearch> loader) {

    }
}
