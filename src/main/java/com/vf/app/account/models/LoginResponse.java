/*
 * Holds the result of a login: the auth token and its expiry, a session key and the user's
 * profile. Each value is read and replaced through its getter and setter.
 */
package com.vf.app.account.models;

public class LoginResponse extends BaseAuthResponseModel {
    /**
     * Both strings start empty and the expiry starts at zero, so a response that never sets them
     * yields "" and 0; userProfile starts null.
     */
    private String authToken = "";
    private long authTokenExpiry;
    private String spaazaSessionKey = "";
    private UserProfile userProfile = null;


    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getAuthTokenExpiry() {
        return authTokenExpiry;
    }

    public void setAuthTokenExpiry(long authTokenExpiry) {
        this.authTokenExpiry = authTokenExpiry;
    }

    public String getSpaazaSessionKey() {
        return spaazaSessionKey;
    }

    public void setSpaazaSessionKey(String spaazaSessionKey) {
        this.spaazaSessionKey = spaazaSessionKey;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
