/*
 * Loads, in loadInBackground, the products for the ids passed at construction through one product
 * detail service call, returning them as a ProductSet and also keeping that result in data.
 */
package com.vf.app.productset;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.productset.models.ProductSet;

public class ProductDetailsLoader extends GenericLoader<ProductSet> {

private ProductSet data;

private String[] productIds;

public ProductDetailsLoader(Context context, String[] productIds) {
super(context);
this.productIds = productIds;
}

@Override
public ProductSet loadInBackground() {
data = ServiceFactory.getInstance().getProductDetailService().getProducts(productIds);
return data;
}
}
