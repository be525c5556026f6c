/*
 * Changes one basket item's quantity off the main thread, sending the basket identification and
 * authorization held by BasketManager with the item id and new quantity, and delivers the
 * BasketIdentification the basket service returns.
 */
package com.vf.app.basket;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.basket.models.BasketIdentification;

public class ChangeProductQuantityLoader extends AsyncTaskLoader<BasketIdentification> {
    private String itemId;
    private int newQuantity;
    private Context context;

    public ChangeProductQuantityLoader(Context context, String itemId, int newQuantity) {
        super(context);

        this.context = context;
        this.itemId = itemId;
        this.newQuantity = newQuantity;
    }

    @Override
    protected void onStartLoading() {
        // A load starts here only when a content change was flagged, for example by
        // onContentChanged; otherwise the caller has to call forceLoad.
        if (takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public BasketIdentification loadInBackground() {
        // Identification and authorization are read when the load runs, not when the loader is
        // built.
        return ServiceFactory.getInstance().getBasketService().changeProductQuantity(BasketManager.getInstance(context).getBasketIdentification(), BasketManager.getInstance(context).getAuthorization(), itemId, newQuantity);
    }
}
