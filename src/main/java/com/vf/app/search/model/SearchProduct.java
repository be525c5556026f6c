/*
 * Search suggestion row for a product. Each instance hands SearchType.PRODUCT to SearchBase when
 * it is built. It carries the name, brand, id, image reference and prices of a search hit, plus a
 * flag that marks the hit as a product set. Every value is stored exactly as given.
 */
package com.vf.app.search.model;

import com.vf.app.productsearch.models.Prices;

/**
 * Product row; its fields stay null, and productSet false, until their setters run.
 */
public class SearchProduct extends SearchBase {

    private String productName;
    private String productBrand;
    private String productId;
    private String productImage;
    /**
     * Holds the given Prices reference rather than a copy, so a later change to that object shows
     * here.
     */
    private Prices prices;
    /**
     * A primitive flag, so a row whose setter never ran reads the same as an explicit false.
     */
    private boolean productSet;

    public SearchProduct() {
        super(SearchType.PRODUCT);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public Prices getPrices() {
        return prices;
    }

    public void setPrices(Prices prices) {
        this.prices = prices;
    }

    public boolean isProductSet() {
        return productSet;
    }

    public void setProductSet(boolean productSet) {
        this.productSet = productSet;
    }
}
