/*
 * Chooses and fetches the basket to show: a logged-in customer's first stored basket when it is
 * the current one or no basket id is known yet, otherwise the guest basket held in BasketManager.
 * A guest basket with no stored identification or authorization, or an empty one, falls back to
 * the customer basket found during the same load. Fetching a customer basket that has an ETag
 * stores its id, ETag and token in BasketManager, where later requests such as quantity changes
 * read them. The customerBasketId field carries the customer's basket id from loadInBackground
 * into that fallback.
 */
package com.vf.app.basket;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.Nullable;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;

public class GetBasketLoader extends AsyncTaskLoader<GetBasketResult> {
    /**
     * Stays empty until a logged-in customer has at least one basket; it is only ever assigned a
     * new id, so a later load on the same loader keeps an earlier id when the customer list comes
     * back empty.
     */
    private String customerBasketId = "";

    /**
     * Constructor sets the context.
     */
    public GetBasketLoader(Context context) {
        super(context);
    }

    @Override
    public GetBasketResult loadInBackground() {
        // Default empty result; every branch below replaces it.
        GetBasketResult getBasketResult = new GetBasketResult(new Basket(), "");

        BasketIdentification basketIdentification = BasketManager.getInstance(getContext()).getBasketIdentification();
        String currentBasketId = basketIdentification.getBasketId();

        // A new component is built on each load to reach the customer id and profile providers.
        ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getContext())).build();

        String id = component.getCustomerIdProvider().getLoggedInCustomerId(getContext());
        UserProfile loggedInUser = component.getLoggedInCustomerProvider().getLoggedInCustomerUserProfile(id, getContext());

        if (loggedInUser != null) {
            String[] baskets = ServiceFactory.getInstance().getBasketService().getCustomerBaskets(loggedInUser.getCustomerId(), getContext());
            if (baskets.length > 0) {
                this.customerBasketId = baskets[0];
            }
            // Use the customer's basket when it is the current one or no basket is known yet.
            if (baskets.length > 0 && this.customerBasketId.equals(currentBasketId) || baskets.length > 0 && "".equals(currentBasketId)) {
                getBasketResult = getCustomerBasket(baskets[0]);
            } else {
                getBasketResult = getGuestBasket();
            }
        } else {
            getBasketResult = getGuestBasket();
        }

        return getBasketResult;
    }

    @Nullable
    private GetBasketResult getCustomerBasket(String basketId) {
        GetBasketResult basketResult = ServiceFactory.getInstance().getBasketService().getCustomerBasket(basketId, getContext());
        // BasketManager is updated only when a result with an ETag arrives, so a failed fetch
        // keeps the previous identification and authorization.
        if (basketResult != null && basketResult.getETag() != null) {
            BasketIdentification basketIdentification = new BasketIdentification();
            basketIdentification.setBasketId(basketResult.getBasket().getBasketId());
            basketIdentification.setETag(basketResult.getETag());
            BasketManager.getInstance(getContext()).setBasketIdentification(basketIdentification);
            BasketManager.getInstance(getContext()).setAuthorization(basketResult.getLastToken());
        }
        return basketResult;
    }

    public GetBasketResult getGuestBasket() {
        BasketIdentification basketIdentification = BasketManager.getInstance(getContext()).getBasketIdentification();
        String authorization = BasketManager.getInstance(getContext()).getAuthorization();
        GetBasketResult getBasketResult;

        if (basketIdentification != null && authorization != null) {
            getBasketResult = ServiceFactory.getInstance().getBasketService().getBasket(basketIdentification, authorization);
            // A zero quantity count is treated like no basket, so an emptied guest basket gives
            // way to the customer's basket.
            if (getBasketResult == null || getBasketResult.getBasket().getQuantityCount() == 0) {
                getBasketResult = tryCustomerBasket();
            }
        } else {
            getBasketResult = tryCustomerBasket();
        }
        return getBasketResult;
    }

    private GetBasketResult tryCustomerBasket() {
        // Without a known customer basket id the result is an empty basket with a null ETag; when
        // getGuestBasket is called before any load, this is always the outcome.
        return !"".equals(customerBasketId) ? getCustomerBasket(customerBasketId) : new GetBasketResult(new Basket(), null);
    }
}
