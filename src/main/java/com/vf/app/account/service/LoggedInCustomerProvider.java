/*
 * Looks up a customer's UserProfile from a token and an Android context.
 */
package com.vf.app.account.service;

import android.content.Context;

import com.vf.app.account.models.UserProfile;

public interface LoggedInCustomerProvider {

    UserProfile getLoggedInCustomerUserProfile(String token, Context context);

}
