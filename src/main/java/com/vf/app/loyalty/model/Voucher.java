package com.vf.app.loyalty.model;

/**
 * Describes one voucher in a LoyaltyCard's basket list. Its voucherKey is the value passed to
 * deleteVoucher.
 */
public class Voucher {
    private int campaignId;
    /**
     * Here the id is an int, whereas CreateVoucher stores it as a String, so ids from the two
     * types cannot be compared without conversion.
     */
    private int voucherId;
    private String voucherKey;
    private String voucherStatus;
    /**
     * The amount is a double, the same type that createVoucher takes as its argument.
     */
    private double voucherAmount;

    public String getVoucherKey() {
        return voucherKey;
    }

    public void setVoucherKey(String voucherKey) {
        this.voucherKey = voucherKey;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public String getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(String voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

}
