package com.vf.app.wishlist.model;

import com.vf.app.productdetails.models.ProductDetail;

/**
 * One entry of a wish list: its own id, the product it points at and, once loaded, the product
 * details and the id of the list it belongs to.
 */
public class ProductListItem {
    private String id;
    private String productId;
    private String title;
    private ProductDetail productDetail;
    private String listId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }
}
