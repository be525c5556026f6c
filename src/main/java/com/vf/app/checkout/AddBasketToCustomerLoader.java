package com.vf.app.checkout;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.Nullable;

import com.vf.app.ServiceFactory;
import com.vf.app.basket.BasketManager;
import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.GetBasketResult;

/**
 * Adds the basket to customer if there is a authentication token and kills the old basket.
 */
public class AddBasketToCustomerLoader extends AsyncTaskLoader<BasketIdentification> {

    private Context context;

    private String guestToken;
    private String customerToken;
    private String userId;
    private String customerId;

    /**
     * Instantiates a new add basket to customer loader.
     *
     * @param context        the context
     * @param authString     the auth string of the guest basket
     * @param customerToken  the auth string of the customer
     * @param id             the user id
     * @param customer       the user customerId
     */
    public AddBasketToCustomerLoader(Context context, String authString, String customerToken, String id, String customer) {
        super(context);
        this.context = context;
        this.guestToken = authString;
        this.customerToken = customerToken;
        this.customerId = customer;
        this.userId = id;
    }

    /**
     * Returns the unchanged guest identification when the guest basket is missing or empty.
     * Otherwise it returns the identification of the customer basket created from the guest
     * basket.
     */
    @Override
    public BasketIdentification loadInBackground() {
        //Get the current guest basket
        BasketIdentification basketIdentification = BasketManager.getInstance(context).getBasketIdentification();

        //Load guest basket
        Basket guestBasket;
        GetBasketResult basketResult = ServiceFactory.getInstance().getBasketService().getBasket(BasketManager.getInstance(context).getBasketIdentification(), guestToken);
        guestBasket = basketResult.getBasket();

        //If there is a guest basket with products
        if (guestBasket != null && guestBasket.getQuantityCount() > 0) {
            //Delete all customer baskets irrespective of the num of basket

            //Load id's of all baskets
            String[] basketIds = ServiceFactory.getInstance().getBasketService().getBaskets(customerId, customerToken);
            // All of the customer's existing baskets are deleted before the guest basket is
            // attached, so the converted basket does not sit beside older ones.
            deleteOldBaskets(customerToken, basketIds);

            //Convert Basket to Customer
            BasketIdentification customerBasketIdentification = addBasketToCustomer(guestBasket, customerToken);

            //Replace the basket identity to use the new one
            if (customerBasketIdentification != null) {
                BasketManager.getInstance(context).setBasketIdentification(customerBasketIdentification);
                BasketManager.getInstance(context).setAuthorization(customerToken);
                // Re-read after storing, so the eTag below is set on the instance BasketManager
                // returns.
                basketIdentification = BasketManager.getInstance(context).getBasketIdentification();

                GetBasketResult customerBasketResult = ServiceFactory.getInstance().getBasketService().getBasket(customerBasketIdentification, customerToken);
                // Fetched again so the returned identification carries the eTag of the new
                // customer basket.
                basketIdentification.setETag(customerBasketResult.getETag());
            }
        }
        return basketIdentification;
    }

    @Nullable
    private BasketIdentification addBasketToCustomer(Basket guestBasket, String authString) {
        return ServiceFactory.getInstance().getBasketService().addBasketToCustomer(authString, guestBasket);
    }

    private void deleteOldBaskets(String tokenString, String[] basketIds) {
        // One instance is reused for every id. Id and eTag are both overwritten before each
        // delete, so every delete uses the eTag just fetched for that basket. An empty array
        // deletes nothing.
        BasketIdentification oldBasket = new BasketIdentification();
        for (int i = 0; i < basketIds.length; i++) {
            oldBasket.setBasketId(basketIds[i]);
            //Get eTag of the old basket
            GetBasketResult basketResult = ServiceFactory.getInstance().getBasketService().getBasket(oldBasket, tokenString);
            oldBasket.setETag(basketResult.getETag());
            //Delete basket
            ServiceFactory.getInstance().getBasketService().deleteBasket(oldBasket, tokenString);
        }
    }
}
