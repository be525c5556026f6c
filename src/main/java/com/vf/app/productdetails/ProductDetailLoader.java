/*
 * Loads one product off the main thread through the product detail service, then asks the same
 * service to attach its images. A null product skips the image step and is delivered as null.
 */
package com.vf.app.productdetails;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.productdetails.models.ProductDetail;

public class ProductDetailLoader extends AsyncTaskLoader<ProductDetail> {

    private ProductDetail data;
    private String productId;

    public ProductDetailLoader(Context context, String productId) {
        super(context);
        this.productId = productId;
    }

    @Override
    public ProductDetail loadInBackground() {
        ProductDetail product = ServiceFactory.getInstance().getProductDetailService().getProduct(productId);
        if (product!=null)
            product = ServiceFactory.getInstance().getProductDetailService().addProductImages(productId,product);
        data = product;
        return data;
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once, and a reload is forced only when there is no
        // cached data or a content change was flagged.
        if (data != null)
            deliverResult(data);

        if (takeContentChanged() || data == null){
            forceLoad();
        }

    }


}
