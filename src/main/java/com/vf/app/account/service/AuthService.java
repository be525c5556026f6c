/*
 * Declares the authentication operations: login by credentials, as a guest or by token refresh,
 * plus logout, profile lookup and cache removal, password reset, session start and registration.
 * It also extends LoggedInCustomerProvider. Most operations return a response model for the caller
 * to inspect.
 */
package com.vf.app.account.service;

import android.content.Context;

import com.vf.app.account.models.Gender;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.account.models.RegisterResponse;
import com.vf.app.account.models.ResetPasswordResponse;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.account.models.UserProfile;

import java.util.Date;

public interface AuthService extends LoggedInCustomerProvider {

    /**
     * These are the three states getTokenState can report for a token.
     */
    enum TokenState { NEED_REFRESH, EXPIRED, OK }

    TokenState getTokenState(String token);

    LoginResponse login(String email, String password, Context context);

    void logout(Context context);

    LoginResponse refreshToken(Context context);

    LoginResponse loginGuest(Context context);

    void removeLoggedInUserProfileFromCache(Context context);

    String refreshBasketToken(String token);

    UserProfile getUserProfile(String authToken, Context context);

    ResetPasswordResponse resetPassword(String email, String authToken);

    SessionResponse startSession(Context context);

    SessionResponse startGuestSession(Context context, String sessionToken);

    RegisterResponse registerUser(Context context, String email, String lastName, String firstName, String password, Date birthDate, boolean spaazaOptIn, boolean newsletterSubscriber, Gender gender, String guestAuthHeader);
}
