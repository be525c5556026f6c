/*
 * Fetches a store's details through the store service in the background; each load replaces the
 * kept store with the result, which a later load then sends.
 */
package com.vf.app.stores;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.stores.models.Store;

public class StoreDetailLoader extends GenericLoader<Store> {

    private Store store;

    public StoreDetailLoader(Context context, Store store) {
        super(context);
        this.store = store;
    }

    @Override
    public Store loadInBackground() {
        store = ServiceFactory.getStoreService().getStoreDetail(store);
        return store;
    }

}
