/*
 * Fetches the store list around a coordinate pair through the store service on a background
 * thread; the coordinates are the strings StoreLocatorFragment built with Double.toString and are
 * passed on unchanged.
 */
package com.vf.app.stores;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.stores.models.Store;

import java.util.List;

public class StoresLoader extends GenericLoader<List<Store>> {

    private List<Store> stores;
    private String latitude;
    private String longitude;

    public StoresLoader(Context context, String latitude, String longitude) {
        super(context);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public List<Store> loadInBackground() {
        stores = ServiceFactory.getStoreService().getStores(latitude, longitude);
        return stores;
    }

}
