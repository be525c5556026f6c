package com.vf.app.wishlist.services;

import com.vf.app.wishlist.model.ProductListItem;
import com.vf.app.wishlist.model.WishList;

import java.util.List;

/**
 * Every method performs a blocking network call, so none should run on the main thread. Failures
 * come back as an empty list, an unset id or false rather than as exceptions, and deleteWishlist
 * reports nothing.
 */
public interface WishListService {

    /**
     * Service method which returns a list of wishlist ids
     * *
     *
     * @return list of wishlist ids
     */
    List<String> getWishlistIds(String email);

    /**
     * Service method to delete a wish list
     * *
     */
    void deleteWishlist(String wishListId);

    /**
     * Service method to create a new wish list
     * *
     *
     * @return <code>Wishlist</code>
     */
    WishList createWishlist(String email);

    /**
     * Service method which returns a list of wishlist items
     * *
     *
     * @param wishListId wishlist id to retrieve
     * @return <code>list</code> of <code>ProductListItem</code> for the response,
     * empty if there was an issue.
     */
    List<ProductListItem> getWishListProducts(String wishListId);

    /**
     * Service method which adds a product to a wish list
     * *
     *
     * @param wishListId wishlist id to add the product to
     * @param productId  to add
     * @return <code>boolean</code> whether the operation succeeded
     */
    boolean addProductToWishList(String wishListId, String productId);

    /**
     * Service method which removes a product from a wish list
     * *
     *
     * @param wishListId wishlist id to be deleted
     * @param productId  to be deleted
     * @return <code>boolean</code> whether the operation succeeded
     */
    boolean deleteProductFromWishList(String wishListId, String productId);

}
