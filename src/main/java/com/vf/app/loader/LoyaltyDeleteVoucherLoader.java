/*
 * Loader that asks the loyalty service to delete the voucher with a given key from a loyalty
 * profile, on its background thread, and keeps and returns the wrapped result.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

public class LoyaltyDeleteVoucherLoader extends GenericLoader<LoyaltyResponse<DeleteVoucher>> {

    private Context context;
    private LoyaltyProfile loyaltyProfile;
    /**
     * Passed to the service unchanged, and this loader does not check it for null or empty values.
     */
    private String voucherKey;

    public LoyaltyDeleteVoucherLoader(Context context,  LoyaltyProfile loyaltyProfile, String voucherKey) {
        super(context);
        this.context = context;
        this.loyaltyProfile = loyaltyProfile;
        this.voucherKey = voucherKey;
    }

    /**
     * delete a voucher from the loyaltyCard via a loader
     *
     * @return returns the result of the voucher deletion
     */
    @Override
    public LoyaltyResponse<DeleteVoucher> loadInBackground() {
        // The outcome, including any failure, is whatever the service puts in its response.
        data = ServiceFactory.getInstance().getLoyaltyService().deleteVoucher(loyaltyProfile, voucherKey);
        return data;
    }
}
