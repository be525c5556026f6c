/*
 * Wraps a ProductDetailLoader for a single product id and passes the ProductDetail it delivers to
 * a GenericCallBack. The constructor takes the product id before the callback, unlike most
 * callbacks here.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.ProductDetailLoader;
import com.vf.app.productdetails.models.ProductDetail;

public class ProductDetailCallback implements LoaderManager.LoaderCallbacks<ProductDetail> {
    protected Context context;
    protected GenericCallBack<ProductDetail> productDetailCallback;
    protected String productId;

    public ProductDetailCallback(Context context, String productId, GenericCallBack<ProductDetail> paramProductDetailCallback){
        super();

        this.context = context;
        this.productDetailCallback = paramProductDetailCallback;
        this.productId = productId;
    }

    /**
     * The loader is built from productId alone. Loading another product needs a new instance and
     * restartLoader, since initLoader reuses an existing loader for the same id.
     */
    @Override
    public Loader<ProductDetail> onCreateLoader(int id, Bundle bundle) {
        Loader<ProductDetail> loader = new ProductDetailLoader(context, productId);


        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ProductDetail> loader,  ProductDetail productDetailResults) {
        productDetailCallback.handleResult(productDetailResults);

    }

    @Override
    public void onLoaderReset(Loader<ProductDetail> loader) {

    }
}
