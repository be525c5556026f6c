/*
 * Builds a LoyaltyProfileLoader from the Context alone and hands the LoyaltyProfile it delivers to
 * a GenericCallBack. No request data is stored, so restartLoader under the same id builds an
 * identical new loader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.LoyaltyProfileLoader;
import com.vf.app.loyalty.model.LoyaltyProfile;

public class LoyaltyProfileCallback implements LoaderManager.LoaderCallbacks<LoyaltyProfile> {
    protected Context context;
    protected GenericCallBack<LoyaltyProfile> profileCallback;

    public LoyaltyProfileCallback(Context context, GenericCallBack<LoyaltyProfile> paramProfileCallBack){
        super();

        this.context = context;
        this.profileCallback = paramProfileCallBack;
    }

    /**
     * Neither the id nor the Bundle affects the loader that is built.
     */
    @Override
    public Loader<LoyaltyProfile> onCreateLoader(int id, Bundle bundle) {
        Loader<LoyaltyProfile> loader = new LoyaltyProfileLoader(context);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoyaltyProfile> loader, LoyaltyProfile loyaltyProfile) {
        profileCallback.handleResult(loyaltyProfile);

    }

    @Override
    public void onLoaderReset(Loader<LoyaltyProfile> loader) {

    }
}
