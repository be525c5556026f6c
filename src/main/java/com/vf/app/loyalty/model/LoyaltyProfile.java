package com.vf.app.loyalty.model;

/**
 * Container holding various IDs for your loyalty variables :
 * <ul>
 * <li>sessionKey</li>
 * <li> loyaltyId</li>
 * <li>balance</li>
 * <li>currency symbol</li>
 * </ul>
 * <p>
 * Request with the {@link com.vf.app.loyalty.service.LoyaltyService#getLoyaltyProfile(Context, SessionResponse)}
 * function
 */
public class LoyaltyProfile {
    /**
     * LoyaltyServiceImpl sends the session key and loyalty id as request headers. If the fetch
     * response lacks them, they are empty strings, not null.
     */
    private String spaazaSessionKey;
    private String loyaltyId;
    /**
     * When the response lacks them, the balance defaults to 0 and the currency symbol to the euro
     * sign.
     */
    private double totalBalance;
    private String currencySymbol;

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getSpaazaSessionKey() {
        return spaazaSessionKey;
    }

    public void setSpaazaSessionKey(String spaazaSessionKey) {
        this.spaazaSessionKey = spaazaSessionKey;
    }

    public String getLoyaltyId() {
        return loyaltyId;
    }

    public void setLoyaltyId(String loyaltyId) {
        this.loyaltyId = loyaltyId;
    }
}
