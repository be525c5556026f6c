/*
 * Runs a product listing query through ProductsLoader and forwards the ProductSearch to a
 * GenericCallBack. The query combines a category path, a search string, a start index, refinements
 * and a sort id. All of these are fixed per instance, so paging, refining or re-sorting means
 * building a new callback and passing it to restartLoader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.productsearch.ProductsLoader;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchRefinement;

import java.util.List;

public class ProductsLoaderCallback implements LoaderManager.LoaderCallbacks<ProductSearch> {
    protected Context context;
    protected GenericCallBack<ProductSearch> productsCallback;
    protected String categoryId;
    protected String searchString ;
    protected int indexAt;
    /**
     * The refinement list is kept by reference, so changes made to it before onCreateLoader runs
     * reach the loader.
     */
    List<ProductSearchRefinement> productSearchRefinements;
    String sortId  ;

    public ProductsLoaderCallback(Context context, GenericCallBack<ProductSearch> productsCallback,String urlPath,String searchString, int indexAt, List<ProductSearchRefinement> productSearchRefinements,String sortId){
        super();

        this.context = context;
        this.productsCallback = productsCallback;
        // The constructor's urlPath argument is stored as categoryId and passed to the loader in
        // that position.
        this.categoryId = urlPath;
        this.searchString = searchString ;
        this.indexAt = indexAt ;
        this.productSearchRefinements = productSearchRefinements ;
        this.sortId = sortId ;

    }

    @Override
    public Loader<ProductSearch> onCreateLoader(int id, Bundle bundle) {
        Loader<ProductSearch> loader = new ProductsLoader(context,categoryId,searchString,indexAt, productSearchRefinements,sortId);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ProductSearch> loader, ProductSearch productSearch) {
        productsCallback.handleResult(productSearch);

    }

    @Override
    public void onLoaderReset(Loader<ProductSearch> loader) {

    }
}
