package com.vf.app.basket.services;

import android.content.Context;

import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.GetBasketResult;

/**
 * Basket operations against the shop API. Methods taking a Context obtain the customer token and
 * HTTP client themselves. The others take an explicit authorization token. Every call blocks on
 * network I/O, so it must not run on the Android main thread. Failures come back as default
 * values, never as exceptions: an empty array, an empty basket, a null or empty ETag, or an
 * identification with the error flag set. Mutating calls need the current ETag in the
 * identification they receive.
 */
public interface BasketServices {

    /**
     * This method gets the baskets from a customer
     *
     * @param customerId customer id string
     * @param authToken authorization token
     * @return A vector with all basket ids
     */
    String[] getBaskets(String customerId, String authToken);

    /**
     * This method gets the baskets from a customer
     *
     * @param customerId customer id string
     * @param context context of the request
     * @return A vector with all basket ids
     */
    String[] getCustomerBaskets(String customerId, Context context);

    /**
     * This method creates a basket
     *
     * @param authToken authorization string
     * @return the BasketIdentification
     */
    BasketIdentification createBasket(String authToken);

    /**
     * This method gets a basket given its id
     *
     * @param bi basket id
     * @param authToken authorization token
     * @return the basket
     */
    GetBasketResult getBasket(BasketIdentification bi, String authToken);

    /**
     * This method gets a basket given its id
     *
     * @param bi basket id
     * @param context context of the request
     * @return the basket
     */
    GetBasketResult getCustomerBasket(String bi, Context context);

    /**
     * This method adds an ammount of products to a basket
     *
     * @param bi basket id
     * @param productId product id
     * @param authToken authorization token
     * @param quantity product quantity
     * @return the basket identification, with the error flag set on failure
     */
    BasketIdentification addToBasket(BasketIdentification bi, String productId, String authToken, int quantity);

    /**
     * This method updates the store purchase flag for a basket item
     *
     * @param bi basket id
     * @param basketItemId basket item id
     * @param isStorePurchase new value of the is store purchase flag
     * @param authToken authorization token
     * @return the newest basket
     */
    GetBasketResult updateIsStorePurchase(BasketIdentification bi, String basketItemId, boolean isStorePurchase, String authToken);

    /**
     * This method deletes a basket
     *
     * @param bi basket id
     * @param authToken authorization token
     * @return null
     */
    BasketIdentification deleteBasket(BasketIdentification bi, String authToken);

    /**
     * This method updates the quantity of an item in the basket
     *
     * @param bi basket id
     * @param authToken authorization token
     * @param itemId basket item id
     * @param quantity product quantity
     * @return null
     */
    BasketIdentification changeProductQuantity(BasketIdentification bi, String authToken, String itemId, int quantity);

    /**
     * This method adds a basket to a customer
     *
     * @param authToken authorization token
     * @param oldBasket the basket to add
     * @return null if the service returns a fault, otherwise the basket identification
     */
    BasketIdentification addBasketToCustomer(String authToken, Basket oldBasket);

}
