package com.vf.app.productset.services;

import com.vf.app.productset.models.ProductSet;

/**
 * Fetches the products that make up a set, looked up by pid.
 */
public interface ProductSetServices {

    /*
     * get the information about a products that compose a set
     * */
    ProductSet getProductSetItems(String pid);
}
