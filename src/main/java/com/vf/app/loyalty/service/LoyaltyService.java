package com.vf.app.loyalty.service;

import android.content.Context;

import com.vf.app.account.models.SessionResponse;
import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

/**
 * Loyalty operations. The profile is fetched first, and every other call takes it because its
 * loyalty id and session key are sent with the request. The implementation runs calls
 * synchronously, so keep them off the Android main thread.
 */
public interface LoyaltyService {

     /**
      * Error kinds carried in a LoyaltyResponse. A fresh response holds NO_ERROR. The
      * implementation sets UNKNOWN when the request itself fails with an I/O error.
      */
     enum LoyaltyErrors{
        UNKNOWN,
        NO_ERROR,
        RESULT_NOT_OK,
        NO_WALLET,
        UNAUTHORIZED,
        PREREQUISITE_ERROR,
        VOUCHER_DOES_NOT_EXIST;}
    /**
     * Fetches Loyalty Profile containing Loyalty ID and Currency Symbol and balance amount
     * <ol>
     * <li>Returns  loyalty profile   after successful request</li>
     * <li>Returns null if any error occurs</li>
     * </ol>
     *
     * @param session of current user
     * @param ctx     app context
     * @return {@link LoyaltyProfile}
     */
    LoyaltyProfile getLoyaltyProfile(Context ctx, SessionResponse session);

    /**
     * Fetches Loyalty Card containing Loyalty ID and Currency Symbol and balance amount
     * <ol>
     * <li>Returns LoyaltyCard on success</li>
     * <li>Returns Error Response in case of any error</li>
     * </ol>
     *
     * @param loyaltyProfile loyalty profile of current user
     * @return {@link LoyaltyResponse<LoyaltyCard>}
     */
    LoyaltyResponse<LoyaltyCard> getLoyaltyCard(LoyaltyProfile loyaltyProfile);

    /**
     * Create Voucher giving amount to voucher
     *
     * @param loyaltyProfile profile fetched {@link LoyaltyService#getLoyaltyProfile(Context, SessionResponse)}
     * @param amount         amount
     * @return {@link LoyaltyResponse<CreateVoucher>}
     */
    LoyaltyResponse<CreateVoucher> createVoucher(LoyaltyProfile loyaltyProfile, double amount);

    /**
     * Delete Voucher provided voucher key
     * Voucher key is found in the basketVouchers list under loyaltyCard
     *
     * @param loyaltyProfile profile fetched  {@link LoyaltyService#getLoyaltyProfile(Context, SessionResponse)}
     * @param voucherKey     string
     * @return {@link LoyaltyResponse<DeleteVoucher>}
     */
    LoyaltyResponse<DeleteVoucher> deleteVoucher(LoyaltyProfile loyaltyProfile, String voucherKey);

    /**
     * Clears the cached Loyalty Profile of the current user
     *
     * @param ctx Context
     */
    void clearCache(Context ctx);
}
