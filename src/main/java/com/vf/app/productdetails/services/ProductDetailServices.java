/*
 * Contract for loading one product, filling in the image groups of a product already held, and
 * loading several products as one set.
 */
package com.vf.app.productdetails.services;

import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productset.models.ProductSet;

public interface ProductDetailServices {
    public ProductDetail getProduct(String productId);

    public ProductDetail addProductImages(String productId, ProductDetail productDetail);

    public ProductSet getProducts(String[] productIds);
}
