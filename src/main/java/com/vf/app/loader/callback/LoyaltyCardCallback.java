/*
 * Creates a LoyaltyCardLoader for a given LoyaltyProfile and passes the LoyaltyResponse wrapping a
 * LoyaltyCard to a GenericCallBack. The profile is captured at construction. A different profile
 * therefore needs a new instance passed to restartLoader, because initLoader with an existing id
 * keeps the old loader and its data.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.LoyaltyCardLoader;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

public class LoyaltyCardCallback implements LoaderManager.LoaderCallbacks<LoyaltyResponse<LoyaltyCard>> {
    protected Context context;
    protected GenericCallBack<LoyaltyResponse<LoyaltyCard>> loyaltyCardCallback;
    protected  LoyaltyProfile loyaltyProfile ;

    public LoyaltyCardCallback(Context context,LoyaltyProfile paramLoyaltyProfile, GenericCallBack<LoyaltyResponse<LoyaltyCard>> paramLoyaltyCardCallBack){
        super();

        this.context = context;
        this.loyaltyCardCallback = paramLoyaltyCardCallBack;
        loyaltyProfile = paramLoyaltyProfile ;
    }

    /**
     * Every loader built here gets the same profile object held by this instance. The
     * LoaderManager's id and Bundle are not used.
     */
    @Override
    public Loader<LoyaltyResponse<LoyaltyCard>> onCreateLoader(int id, Bundle bundle) {
        Loader<LoyaltyResponse<LoyaltyCard>> loader = new LoyaltyCardLoader(context,loyaltyProfile);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoyaltyResponse<LoyaltyCard>> loader, LoyaltyResponse<LoyaltyCard> loyaltyCard) {
        loyaltyCardCallback.handleResult(loyaltyCard);

    }

    @Override
    public void onLoaderReset(Loader<LoyaltyResponse<LoyaltyCard>> loader) {

    }
}
