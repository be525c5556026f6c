/*
 * Declares the per-context store for customer login state: credentials, user id, email, token,
 * loyalty and gender flags, first-start tracking and a banner-age check. AuthServiceImpl writes
 * the token, user id and email after a successful login and reads the user id to evict cached
 * profiles. Logout calls removeSessionAndLoginData to clear them.
 */
package com.vf.app.account.service;

import android.content.Context;

import com.vf.app.account.models.Gender;

/**
 * Stores the login data of the customer: credentials, user id, email, auth token and profile flags.
 */
public interface AuthStorage extends CustomerIdProvider, LoggedInCustomerTokenProvider
{

    void storeCredentialsInSecureStorage(Context context, String userName, String password);

    String getUserName(Context context);

    String getPassword(Context context);

    void removeSessionAndLoginData(Context context);

    boolean isFirstStartup(Context context);

    void storeFirstStartup(Context context);

    boolean isBannerTooOld(Context context);

    void storeUserId(Context context, String userId);

    String getUserId(Context context);

    void storeEmail(Context context, String email);

    String getEmail(Context context);

    String getToken(Context context);

    void storeToken(Context context, String token);

    void storeIsLoyaltyMember(Context context, boolean isLoyaltyMember);

    boolean isLoyaltyMember(Context context);

    Gender getGender(Context context);

    void storeGender(Context context, Gender gender);

}
