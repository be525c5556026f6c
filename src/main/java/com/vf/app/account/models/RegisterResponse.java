/*
 * Result of the register call: the shared status and error fields, plus the new customer's profile
 * when it succeeded.
 */
package com.vf.app.account.models;

public class RegisterResponse extends BaseAuthResponseModel {
    /**
     * Stays null unless the register call answered 200.
     */
    private UserProfile userProfile = null;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
