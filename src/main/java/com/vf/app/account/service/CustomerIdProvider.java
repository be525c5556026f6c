package com.vf.app.account.service;

import android.content.Context;

/**
 *  Provides the id of the logged-in customer.
 */
public interface CustomerIdProvider {

    /**
     * AuthStorageImplApiBelow18's method of this name returns null when no id is stored.
     */
    String getLoggedInCustomerId(Context context);

}
