/*
 * Holds the result of a voucher creation and is carried as the data of the LoyaltyResponse that
 * LoyaltyServiceImpl.createVoucher returns. Unlike Voucher, it keeps the id as a String and adds
 * an expiry date, and it has no campaign id.
 */
package com.vf.app.loyalty.model;

public class CreateVoucher {
    private String voucherId;
    /**
     * The expiry date is stored as text exactly as received, so callers have to parse it
     * themselves if they need a date.
     */
    private String voucherExpiryDate;
    private String voucherKey;
    private String voucherStatus;
    /**
     * The amount is a double, while createVoucher sends it as two-decimal text.
     */
    private double voucherAmount;

    public String getVoucherKey() {
        return voucherKey;
    }

    public void setVoucherKey(String voucherKey) {
        this.voucherKey = voucherKey;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getVoucherExpiryDate() {
        return voucherExpiryDate;
    }

    public void setVoucherExpiryDate(String voucherExpiryDate) {
        this.voucherExpiryDate = voucherExpiryDate;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public String getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(String voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

}
