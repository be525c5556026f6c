/*
 * Connects a LoaderManager to a BasketUpdateIsStorePurchaseLoader and passes the finished
 * GetBasketResult to a GenericCallBack. The item id and store-purchase flag are set once in the
 * constructor. Changing either means building a new instance and passing it to restartLoader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.loader.BasketUpdateIsStorePurchaseLoader;

public class BasketUpdateIsStorePurchaseCallback  implements LoaderManager.LoaderCallbacks<GetBasketResult> {
    protected Context context;
    protected GenericCallBack<GetBasketResult> basketUpdateCallback;
    protected String itemId;
    protected boolean isStorePurchase;

    public BasketUpdateIsStorePurchaseCallback(Context context,String itemId, boolean isStorePurchase, GenericCallBack<GetBasketResult> basketUpdateCallback){
        super();

        this.context = context;
        this.itemId = itemId;
        this.isStorePurchase= isStorePurchase;
        this.basketUpdateCallback = basketUpdateCallback;

    }


    /**
     * The LoaderManager calls this when no loader exists for the id. The Bundle is ignored, and
     * the loader is built only from the stored item id and flag.
     */
    @Override
    public Loader<GetBasketResult> onCreateLoader(int i, Bundle bundle) {
        Loader<GetBasketResult> loader = new BasketUpdateIsStorePurchaseLoader (context, itemId, isStorePurchase);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<GetBasketResult> cartLoader, GetBasketResult cart) {

        basketUpdateCallback.handleResult(cart);
    }

    @Override
    public void onLoaderReset(Loader<GetBasketResult> cartLoader) {

    }
}
