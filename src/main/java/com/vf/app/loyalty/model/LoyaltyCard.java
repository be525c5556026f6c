/*
 * Holds a user's loyalty card: saved and unlocked totals, the currency symbol and the vouchers in
 * the basket. It is returned as the data of the LoyaltyResponse from
 * LoyaltyServiceImpl.getLoyaltyCard, after a LoyaltyProfile has supplied the auth headers for that
 * request.
 */
package com.vf.app.loyalty.model;

import java.util.List;

public class LoyaltyCard {
    /**
     * The fields are public as well as having accessors, so code can bypass the setters and write
     * them directly.
     */
    public String loyaltyId;
    public double totalSavedAmount;
    public double unlockedAmount;
    public String currencySymbol;
    /**
     * The voucher keys in this list are the values that LoyaltyService.deleteVoucher expects. The
     * list stays null until setBasketVouchers is called.
     */
    public List<Voucher> basketVouchers;

    public String getLoyaltyId() {
        return loyaltyId;
    }

    public void setLoyaltyId(String loyaltyId) {
        this.loyaltyId = loyaltyId;
    }

    public double getTotalSavedAmount() {
        return totalSavedAmount;
    }

    public void setTotalSavedAmount(double totalSavedAmount) {
        this.totalSavedAmount = totalSavedAmount;
    }

    public double getUnlockedAmount() {
        return unlockedAmount;
    }

    public void setUnlockedAmount(double unlockedAmount) {
        this.unlockedAmount = unlockedAmount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public List<Voucher> getBasketVouchers() {
        return basketVouchers;
    }

    public void setBasketVouchers(List<Voucher> basketVouchers) {
        this.basketVouchers = basketVouchers;
    }

}
