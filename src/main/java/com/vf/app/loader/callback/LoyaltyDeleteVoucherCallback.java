/*
 * Requests deletion of one loyalty voucher, identified by its key, through
 * LoyaltyDeleteVoucherLoader. It passes the LoyaltyResponse holding a DeleteVoucher to a
 * GenericCallBack. The key and profile are fixed per instance. Deleting another voucher needs a
 * new callback given to restartLoader, because initLoader on an existing id keeps the old loader.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.LoyaltyDeleteVoucherLoader;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

public class LoyaltyDeleteVoucherCallback implements LoaderManager.LoaderCallbacks<LoyaltyResponse<DeleteVoucher>> {
    protected Context context;
    protected GenericCallBack<LoyaltyResponse<DeleteVoucher>> voucherCallback;
    protected  LoyaltyProfile loyaltyProfile ;
    protected  String voucherKey  ;

    public LoyaltyDeleteVoucherCallback(Context context, GenericCallBack<LoyaltyResponse<DeleteVoucher>> voucherCallback, LoyaltyProfile loyaltyProfile, String paramVoucherKey){
        super();

        this.context = context;
        this.voucherCallback = voucherCallback;
        this.loyaltyProfile = loyaltyProfile ;
        this.voucherKey = paramVoucherKey ;
    }

    @Override
    public Loader<LoyaltyResponse<DeleteVoucher>> onCreateLoader(int id, Bundle bundle) {
        Loader<LoyaltyResponse<DeleteVoucher>> loader = new LoyaltyDeleteVoucherLoader(context, loyaltyProfile,voucherKey);

        return loader;
    }

    /**
     * The response reaches voucherCallback unchanged, null included. Telling success from failure
     * is left to the receiver.
     */
    @Override
    public void onLoadFinished(Loader<LoyaltyResponse<DeleteVoucher>> loader, LoyaltyResponse<DeleteVoucher> deleteVoucherLoyaltyResponse) {
        voucherCallback.handleResult(deleteVoucherLoyaltyResponse);

    }

    @Override
    public void onLoaderReset(Loader<LoyaltyResponse<DeleteVoucher>> loader) {

    }
}
