/*
 * Talks to a REST shop API over OkHttp to handle customer authentication: credential, guest and
 * refresh logins, session start, registration, password reset and profile fetch, plus a local
 * check of when a bearer token expires. Each call builds a RequestBuilder from a shared path
 * prefix and a client_id parameter, runs it synchronously and hands the response to AuthParser.
 * I/O and parse failures become an error flag with type UNKNOWN rather than exceptions. Successful
 * logins write the token, user id and email into AuthStorage and put the profile in the inherited
 * cache, keyed by customer id. getUserProfile reads that cache before any network call, and logout
 * clears it. Session calls collect cookies in a CookieManager created for that call and pass them
 * to the cookie service.
 */
package com.vf.app.account.service;

import android.content.Context;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.BaseAuthResponseModel;
import com.vf.app.account.models.Gender;
import com.vf.app.account.models.Login;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.account.models.Register;
import com.vf.app.account.models.RegisterResponse;
import com.vf.app.account.models.ResetPassword;
import com.vf.app.account.models.ResetPasswordResponse;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.account.models.UserProfile;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.parseutils.AuthParser;
import com.vf.app.parseutils.DateParser;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides functionality for get User profile & login and logout
 */
public class AuthServiceImpl extends CachingBase<UserProfile> implements AuthService
{

    /**
     * Relative path placed in front of every operation path below whenever a RequestBuilder is
     * created.
     */
    private static final String RELATIVE_URL_PREFIX = "s/Sites-MAW-Site/dw/shop/v16_4/";

    /**
     * Sent as the client_id query parameter on every request this class builds.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    protected static final String LOGIN_OPERATION = "customers/auth";

    private static final String REGISTER_CUSTOMER_OPERATION = "/customers";

    private static final String RESET_PASS_OPERATION = "customers/password_reset";

    /**
     * The customer id is appended right after this path to address one profile.
     */
    protected static final String GET_PROFILE_OPERATION = "/customers/";

    protected static final String SESSION_OPERATION = "sessions";

    /**
     * Cache limits passed to CachingBase: at most 5 profiles, each kept for 6 * 60 = 360 seconds.
     */
    private static final int MAX_ITEMS_IN_CACHE = 5;

    private static final int CACHE_TIME_SECONDS = 6 * 60;

    private static final String LOG_TAG = "AuthServiceImpl";


    public AuthServiceImpl()
    {
        super(MAX_ITEMS_IN_CACHE, CACHE_TIME_SECONDS);
    }

    /**
     * Performs the same lookup as getUserProfile; nothing here checks that the id belongs to the
     * logged-in customer.
     */
    @Override
    public UserProfile getLoggedInCustomerUserProfile(String customerId, Context context)
    {
        return getUserProfile(customerId, context);
    }

    /**
     * Returns the cached profile for customerId when one is present. Otherwise it GETs the profile
     * over the secure client and parses it into a new UserProfile. Returns null for a null id, a
     * non-200 status, an I/O error or any parse exception. Only a non-null result updates the
     * stored loyalty flag and the cache.
     */
    @Override
    public UserProfile getUserProfile(String customerId, Context context)
    {
        UserProfile userProfile = null;
        if (customerId != null)
        {
            userProfile = getItemFromCache(customerId);
            if (userProfile == null)
            {

                // For example, id "abc" gives the prefix followed by "/customers/abc".
                RequestBuilder rb = new RequestBuilder(RELATIVE_URL_PREFIX + GET_PROFILE_OPERATION + customerId);
                rb.addGetParameter("client_id", CLIENT_ID);
                userProfile = new UserProfile();
                try
                {
                    // Profile reads use the secure client built from the context, while the login,
                    // registration and reset calls use the plain client.
                    final OkHttpClient secureClient = ServiceFactory.getHttpClientFactory().getSecureClient(context);
                    Request request = rb.get().build(false);
                    Response response = secureClient.newCall(request).execute();
                    try
                    {
                        // Only exactly 200 is accepted, so other 2xx codes also yield null.
                        if (response.code() == 200)
                        {
                            String responseAsString = response.body().string();
                            JSONObject responseJSON = new JSONObject(responseAsString);
                            AuthParser.parseResponseToUserProfile(responseJSON, userProfile);
                        } else
                        {
                            response.close();
                            userProfile = null;
                        }
                    } catch (Exception e)
                    {
                        Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
                        userProfile = null;
                    }
                } catch (IOException e)
                {
                    Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
                    userProfile = null;
                }
                // Failed fetches are never cached, so the next call tries the network again.
                if (userProfile != null)
                {
                    // The stored loyalty flag is refreshed only on a network fetch, never on a
                    // cache hit.
                    ServiceFactory.getAuthStorage().storeIsLoyaltyMember(context, userProfile.isSpaazaOptIn());
                    putItemInCache(customerId, userProfile);
                }
            }
        }
        return userProfile;
    }

    /**
     * Takes the id from AuthStorage rather than from a parameter, so it evicts only the profile of
     * the customer most recently stored with storeUserId.
     */
    @Override
    public void removeLoggedInUserProfileFromCache(Context context)
    {
        final String loggedInCustomerId = ServiceFactory.getAuthStorage().getUserId(context);
        removeItemFromCache(loggedInCustomerId);
    }

    /**
     * Credential login puts the email and password in a Basic Authorization header; the JSON body
     * only names the login type. The result reaches storage and cache only when it is not an
     * error.
     */
    @Override
    public LoginResponse login(String email, String password, Context context)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + LOGIN_OPERATION);
        requestBuilder.addHeader("Authorization", Credentials.basic(email, password));
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        requestBuilder.setJsonBody(new Login(Login.LoginTypes.CREDENTIALS));
        LoginResponse loginResponse = new LoginResponse();
        doLoginCall(requestBuilder, loginResponse, context);
        saveLoginInfo(loginResponse, context);
        return loginResponse;
    }

    /**
     * Reads the user id before removeSessionAndLoginData runs, so the cache eviction uses the id
     * that was stored when logout began.
     */
    @Override
    public void logout(Context context)
    {
        AuthStorage authStorage = ServiceFactory.getAuthStorage();
        String userId = authStorage.getUserId(context);

        if (userId != null)
        {
            removeItemFromCache(userId);
        }
        ServiceFactory.getAuthStorage().removeSessionAndLoginData(context);
        ServiceFactory.getNotificationService().removeMemberAmountSaved();
    }

    /**
     * Guest login uses the plain client and sends no Authorization header. Unlike login and
     * refreshToken, it does not call saveLoginInfo, so nothing is stored or cached, and the caller
     * gets the result only from the returned response.
     */
    @Override
    public LoginResponse loginGuest(Context context)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + LOGIN_OPERATION);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        requestBuilder.setJsonBody(new Login(Login.LoginTypes.GUEST));
        LoginResponse loginResponse = new LoginResponse();
        try
        {
            final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getClient();
            final Request request = requestBuilder.postJson().build(false);
            Response response = httpClient.newCall(request).execute();
            try
            {
                AuthParser.parseLoginGuestResponse(response, loginResponse);
            } catch (Exception e)
            {
                setUnknownErrorInAuthResponse(loginResponse);
                Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            }
        } catch (IOException e)
        {
            setUnknownErrorInAuthResponse(loginResponse);
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        return loginResponse;
    }

    /**
     * Sends the stored token unchanged as the Authorization header. On success saveLoginInfo
     * overwrites the stored token, user id and email.
     */
    @Override
    public LoginResponse refreshToken(Context context)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + LOGIN_OPERATION);
        String tokenString = ServiceFactory.getAuthStorage().getToken(context);
        requestBuilder.addHeader("Authorization", tokenString);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        requestBuilder.setJsonBody(new Login(Login.LoginTypes.REFRESH));
        LoginResponse loginResponse = new LoginResponse();
        doLoginCall(requestBuilder, loginResponse, context);
        saveLoginInfo(loginResponse, context);
        return loginResponse;
    }

    /**
     * Refreshes a token the caller supplies and never touches storage. On any failure or non-200
     * status it returns the input token unchanged. On 200 it returns the response's Authorization
     * header, or "" if that header is absent.
     */
    @Override
    public String refreshBasketToken(String validAuthToken)
    {
        String newAuthToken = validAuthToken;
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + LOGIN_OPERATION);
        requestBuilder.addHeader("Authorization", validAuthToken);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        requestBuilder.setJsonBody(new Login(Login.LoginTypes.REFRESH));
        LoginResponse loginResponse = new LoginResponse();
        try
        {
            final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getClient();
            final Request request = requestBuilder.postJson().build(false);
            final Response httpResponse = httpClient.newCall(request).execute();
            try
            {
                final String responseAsString = httpResponse.body().string();
                // A body that is not a JSON object throws here, before the header is read, so the
                // input token is kept even when the status is 200.
                final JSONObject response = new JSONObject(responseAsString);
                final int statusCode = httpResponse.code();
                loginResponse.setStatusCode(statusCode);
                if (200 == statusCode)
                {
                    newAuthToken = httpResponse.header("Authorization", "");
                }
            } catch (Exception e)
            {
                Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            }
        } catch (IOException e)
        {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        return newAuthToken;
    }

    /**
     * Guest session uses the plain client plus the guest token header. A fresh CookieManager that
     * accepts all cookies is attached through a derived client, so the cookies from this one call
     * can be read afterwards.
     */
    @Override
    public SessionResponse startGuestSession(Context context, String guestUserToken)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + SESSION_OPERATION);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        requestBuilder.addHeader("Authorization", guestUserToken);
        CookieManager cookieMonster = new CookieManager();
        cookieMonster.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getClient();
        // newBuilder copies the base client's settings, but the cookie jar applies only to the
        // derived client.
        final OkHttpClient sessionHttpClient = httpClient.newBuilder().cookieJar(new JavaNetCookieJar(cookieMonster)).build();
        SessionResponse sessionResponse = startSessionWithRequest(sessionHttpClient, requestBuilder, cookieMonster);
        return sessionResponse;
    }

    /**
     * Session for the logged-in customer uses the secure client and adds no Authorization header
     * of its own.
     */
    @Override
    public SessionResponse startSession(Context context)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + SESSION_OPERATION);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        CookieManager cookieMonster = new CookieManager();
        cookieMonster.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getSecureClient(context);
        final OkHttpClient sessionHttpClient = httpClient.newBuilder().cookieJar(new JavaNetCookieJar(cookieMonster)).build();
        SessionResponse sessionResponse = startSessionWithRequest(sessionHttpClient, requestBuilder, cookieMonster);
        return sessionResponse;
    }

    /**
     * POSTs the session request and parses it into a SessionResponse; a parse exception or an
     * IOException marks it as an UNKNOWN error. The manager's cookies are attached to the response
     * in both cases, but they go to the cookie service only when the response is not an error.
     */
    protected SessionResponse startSessionWithRequest(OkHttpClient httpClient, RequestBuilder requestBuilder, CookieManager cookieMonster)
    {
        SessionResponse sessionResponse = new SessionResponse();
        try
        {
            final Request request = requestBuilder.postJson().build(false);
            final Response httpResponse = httpClient.newCall(request).execute();
            try
            {
                AuthParser.parseSessionResponse(httpResponse, sessionResponse);
            } catch (Exception e)
            {
                setUnknownErrorInAuthResponse(sessionResponse);
                Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            }
        } catch (IOException e)
        {
            setUnknownErrorInAuthResponse(sessionResponse);
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        // Runs after the try blocks, so cookies received before a parse failure still appear on
        // the returned response.
        CookieStore cookieStore = cookieMonster.getCookieStore();
        List<HttpCookie> cookies = cookieStore.getCookies();
        sessionResponse.setCookies(cookies);
        if (!sessionResponse.isErrorResponse())
        {
            ServiceFactory.getCookieService().addOrReplaceCookies(sessionResponse.getCookies());
        }

        return sessionResponse;

    }

    /**
     * Classifies a bearer token by its parsed expiry against the device clock. A null or empty
     * token is EXPIRED. Under 10 seconds left gives EXPIRED, under 900 seconds (15 minutes) gives
     * NEED_REFRESH, and anything more gives OK. For example, an expiry 600 seconds from now leaves
     * 600, which gives NEED_REFRESH.
     */
    @Override
    public TokenState getTokenState(String bearerToken)
    {
        TokenState tokenState;
        if (bearerToken != null && !bearerToken.equals(""))
        {
            // Stays 0 if parsing throws JSONException, which makes the remaining time negative and
            // the state EXPIRED.
            long tokenExpirationSeconds = 0;
            try
            {
                tokenExpirationSeconds = AuthParser.parseBearerTokenExpiry(bearerToken);
            } catch (JSONException e)
            {
                Log.e(LOG_TAG, "FAILURE deserializing json " + e.toString(), e);
            }
            Calendar calendar = Calendar.getInstance();
            long currentTimeSeconds = calendar.getTimeInMillis() / 1000;
            long secondsBearerTokenIsValid = tokenExpirationSeconds - currentTimeSeconds;
            if (secondsBearerTokenIsValid < 10)
            {
                tokenState = TokenState.EXPIRED;
            } else if (secondsBearerTokenIsValid < 15 * 60)
            {
                tokenState = TokenState.NEED_REFRESH;
            } else
            {
                tokenState = TokenState.OK;
            }
        } else
        {
            tokenState = TokenState.EXPIRED;
        }
        return tokenState;
    }

    /**
     * Builds a registration body from the arguments, using the email as both login and email, and
     * POSTs it with the guest Authorization header. gender must not be null because getGenderValue
     * is called on it.
     */
    @Override
    public RegisterResponse registerUser(Context context, String email, String lastName, String firstName, String newPassword, Date dateOfBirth, boolean newMembership, boolean isNewsletter, Gender gender, String guestAuthHeader)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + REGISTER_CUSTOMER_OPERATION);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        String dateOfBirthString;
        try
        {
            // A date that cannot be formatted is sent as an empty birthday rather than stopping
            // the registration.
            dateOfBirthString = DateParser.parseBirthdayDateToString(dateOfBirth);
        } catch (Exception e)
        {
            dateOfBirthString = "";
            Log.e(LOG_TAG, "FAILURE parsing date " + e.toString(), e);
        }

        Register register = new Register();
        register.password = newPassword;
        register.customer.login = email;
        register.customer.first_name = firstName;
        register.customer.last_name = lastName;
        register.customer.email = email;
        register.customer.birthday = dateOfBirthString;
        register.customer.c_spaazaOptIn = newMembership;
        register.customer.c_newsletterSubscriber = isNewsletter;
        register.customer.gender = gender.getGenderValue();
        // The subscription value is set only for newsletter subscribers; otherwise this method
        // leaves it unset.
        if (isNewsletter)
        {
            register.customer.c_newsletterSubscriptions = "default";
        }
        requestBuilder.setJsonBody(register);
        requestBuilder.addHeader("Authorization", guestAuthHeader);
        RegisterResponse registerResponse = new RegisterResponse();
        doRegisterCall(requestBuilder, registerResponse, context);
        return registerResponse;
    }

    /**
     * The email goes in the JSON body, and the guest token authorises the request on the plain
     * client.
     */
    @Override
    public ResetPasswordResponse resetPassword(String email, String authGuestToken)
    {
        RequestBuilder requestBuilder = new RequestBuilder(RELATIVE_URL_PREFIX + RESET_PASS_OPERATION);
        requestBuilder.addGetParameter("client_id", CLIENT_ID);
        requestBuilder.addHeader("Authorization", authGuestToken);
        requestBuilder.setJsonBody(new ResetPassword(email));
        ResetPasswordResponse resetPasswordResponse = new ResetPasswordResponse();
        try
        {
            final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getClient();
            final Request request = requestBuilder.postJson().build(false);
            final Response httpResponse = httpClient.newCall(request).execute();
            // Any 2xx status counts as success and the body is never read, only closed. Failures
            // set only the error flag, not an error type.
            if (httpResponse.isSuccessful())
            {
                resetPasswordResponse.setErrorResponse(false);
            } else
            {
                resetPasswordResponse.setErrorResponse(true);
            }
            httpResponse.close();
        } catch (IOException e)
        {
            resetPasswordResponse.setErrorResponse(true);
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        return resetPasswordResponse;
    }

    /**
     * Shared POST step for registration. Only JSONException from parsing is caught here, whereas
     * doLoginCall catches any exception, so other runtime exceptions reach the caller.
     */
    private void doRegisterCall(RequestBuilder requestBuilder, RegisterResponse registerResponse, Context context)
    {
        try
        {
            final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getClient();
            final Request request = requestBuilder.postJson().build(false);
            final Response httpResponse = httpClient.newCall(request).execute();
            try
            {
                AuthParser.parseRegisterResponse(httpResponse, registerResponse);
            } catch (JSONException e)
            {
                setUnknownErrorInAuthResponse(registerResponse);
                Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            }
        } catch (IOException e)
        {
            setUnknownErrorInAuthResponse(registerResponse);
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
    }

    /**
     * POSTs a prepared login request on the plain client and lets AuthParser fill loginResponse;
     * any failure marks it UNKNOWN. login and refreshToken call this before saveLoginInfo.
     */
    protected void doLoginCall(RequestBuilder requestBuilder, LoginResponse loginResponse, Context context)
    {
        try
        {
            final OkHttpClient httpClient = ServiceFactory.getHttpClientFactory().getClient();
            final Request request = requestBuilder.postJson().build(false);
            final Response httpResponse = httpClient.newCall(request).execute();
            try
            {
                AuthParser.parseLoginResponse(httpResponse, loginResponse);
            } catch (Exception e)
            {
                setUnknownErrorInAuthResponse(loginResponse);
                Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            }
        } catch (IOException e)
        {
            setUnknownErrorInAuthResponse(loginResponse);
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
    }

    /**
     * Persists a successful login. The token is stored even when the response has no profile, but
     * the user id, email and cache entry need one. Error responses leave storage untouched.
     */
    protected void saveLoginInfo(LoginResponse loginResponse, Context context)
    {
        if (!loginResponse.isErrorResponse())
        {
            UserProfile userProfile = loginResponse.getUserProfile();
            ServiceFactory.getAuthStorage().storeToken(context, loginResponse.getAuthToken());
            if (userProfile != null)
            {
                ServiceFactory.getAuthStorage().storeUserId(context, userProfile.getCustomerId());
                ServiceFactory.getAuthStorage().storeEmail(context, userProfile.getEmail());

                putItemInCache(userProfile.getCustomerId(), userProfile);
            }
        }
    }

    /**
     * Used for every response type when an exception occurs, so callers see a flagged error of
     * type UNKNOWN instead of an exception.
     */
    protected void setUnknownErrorInAuthResponse(BaseAuthResponseModel baseAuthResponseModel) {
        baseAuthResponseModel.setErrorResponse(true);
        baseAuthResponseModel.setErrorType(BaseAuthResponseModel.ErrorType.UNKNOWN);
    }

}
