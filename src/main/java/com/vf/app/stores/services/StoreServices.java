/*
 * Contract for loading stores near a location and for filling in one store's details.
 */
package com.vf.app.stores.services;

import com.vf.app.stores.models.Store;

import java.util.List;

public interface StoreServices {
    List getStores(String latitude, String longitude);
    Store getStoreDetail(Store store);
}
