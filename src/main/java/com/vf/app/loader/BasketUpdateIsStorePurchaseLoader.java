package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.basket.BasketManager;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.GetBasketResult;

/**
 * Update the store purchase flag of a basket item via a loader
 *
 */
public class BasketUpdateIsStorePurchaseLoader extends GenericLoader<GetBasketResult> {

    private Context context;
    private String itemId;
    private boolean isStorePurchase;

    public BasketUpdateIsStorePurchaseLoader(Context context, String itemId, boolean isStorePurchase) {
        super(context);
        this.context = context;
        this.itemId = itemId;
        this.isStorePurchase = isStorePurchase;
    }

    /**
     * Update the store purchase flag of a basket item in the background
     *
     * @return basket object with the products within the cart
     */
    @Override
    public GetBasketResult loadInBackground() {
        // Basket identification and authorization are read at load time, not at construction, so
        // the current basket state is used.
        BasketManager basketManager = BasketManager.getInstance(context);

        BasketIdentification basketIdentification = basketManager.getBasketIdentification();
        String oAuth2 = basketManager.getAuthorization();

        // The service result is handed back unchanged as the loader result.
        GetBasketResult getBasketResult = ServiceFactory.getInstance().getBasketService().updateIsStorePurchase(basketIdentification, itemId, isStorePurchase, oAuth2);

        return getBasketResult;
    }


}
