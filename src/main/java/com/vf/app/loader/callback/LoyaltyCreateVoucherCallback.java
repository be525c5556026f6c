/*
 * Requests creation of a loyalty voucher through LoyaltyCreateVoucherLoader and passes the
 * LoyaltyResponse holding a CreateVoucher to a GenericCallBack. The profile and amount are fixed
 * per instance, so another amount needs a new callback and restartLoader. With initLoader, an
 * existing loader for the id is reused and its earlier result is delivered again, without a new
 * request.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.loader.LoyaltyCreateVoucherLoader;
import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

public class LoyaltyCreateVoucherCallback implements LoaderManager.LoaderCallbacks<LoyaltyResponse<CreateVoucher>> {
    protected Context context;
    protected GenericCallBack<LoyaltyResponse<CreateVoucher>> voucherCallback;
    protected  LoyaltyProfile loyaltyProfile ;
    /**
     * The amount is handed to the loader exactly as given, with no rounding or range check here.
     */
    protected  double voucherAmount  ;

    public LoyaltyCreateVoucherCallback(Context context, GenericCallBack<LoyaltyResponse<CreateVoucher>> voucherCallback, LoyaltyProfile loyaltyProfile, double voucherAmount){
        super();

        this.context = context;
        this.voucherCallback = voucherCallback;
        this.loyaltyProfile = loyaltyProfile ;
        this.voucherAmount = voucherAmount ;
    }

    @Override
    public Loader<LoyaltyResponse<CreateVoucher>> onCreateLoader(int id, Bundle bundle) {
        Loader<LoyaltyResponse<CreateVoucher>> loader = new LoyaltyCreateVoucherLoader(context, loyaltyProfile,voucherAmount);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoyaltyResponse<CreateVoucher>> loader, LoyaltyResponse<CreateVoucher> createVoucherLoyaltyResponse) {
        voucherCallback.handleResult(createVoucherLoyaltyResponse);

    }

    @Override
    public void onLoaderReset(Loader<LoyaltyResponse<CreateVoucher>> loader) {

    }
}
