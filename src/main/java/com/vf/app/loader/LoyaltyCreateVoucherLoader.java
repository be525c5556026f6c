/*
 * Loader that asks the loyalty service to create a voucher of a given amount against a loyalty
 * profile, on its background thread, and keeps and returns the wrapped result.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

public class LoyaltyCreateVoucherLoader extends GenericLoader<LoyaltyResponse<CreateVoucher>> {

    private Context context;
    private LoyaltyProfile loyaltyProfile;
    /**
     * Passed to the service unchanged, since this loader applies no range check or rounding of its
     * own.
     */
    private double voucherAmount;

    public LoyaltyCreateVoucherLoader(Context context,  LoyaltyProfile loyaltyProfile, double voucherAmount) {
        super(context);
        this.context = context;
        this.loyaltyProfile = loyaltyProfile;
        this.voucherAmount = voucherAmount;
    }

    /**
     * create a voucher from the loyaltyCard via a loader
     *
     * @return returns the created voucher
     */
    @Override
    public LoyaltyResponse<CreateVoucher> loadInBackground() {
        // Each forced load repeats this call, so loading again asks for a second voucher.
        data = ServiceFactory.getInstance().getLoyaltyService().createVoucher(loyaltyProfile, voucherAmount);
        return data;
    }
}
