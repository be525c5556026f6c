/*
 * Fetches the details of one product by id on the loader's background thread and returns them,
 * also storing the result in the inherited data field.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.productdetails.models.ProductDetail;

public class ProductDetailLoader extends GenericLoader<ProductDetail> {

    private Context context;
    
    String productId;
    
    public ProductDetailLoader(Context context, String productId) {
        super(context);
        this.context = context;
        this.productId = productId;
    }

    @Override
    public ProductDetail loadInBackground() {
        data = ServiceFactory.getInstance().getProductDetailService().getProduct(productId);
        return data;
    }
}
