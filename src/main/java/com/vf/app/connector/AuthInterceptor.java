package com.vf.app.connector;

import android.content.Context;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.account.service.AuthService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For securing calls to demandware. Adds the stored token as Authorization header,
 * logging in again or refreshing the token first when needed.
 */
public class AuthInterceptor implements Interceptor {
    private static String LOG_TAG = "AuthInterceptor";

    /**
     * Passed to storage and the auth service on every request made through this interceptor.
     */
    private Context context;

    public AuthInterceptor(Context context) {
        this.context = context;
    }


    /**
     * Login and refresh run synchronously, so the intercepted request waits until they finish.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        //Fetch current token
        String token = ServiceFactory.getAuthStorage().getToken(context);
        AuthService.TokenState tokenState = ServiceFactory.getAuthService().getTokenState(token);

        // Re-login runs only when both stored user name and password are present. The token is
        // read from storage again either way.
        if (AuthService.TokenState.EXPIRED == tokenState) {
            //Get current credentials
            String userName = ServiceFactory.getAuthStorage().getUserName(context);
            String password = ServiceFactory.getAuthStorage().getPassword(context);
            //If credentials are present, try to login again
            if (userName != null && password != null) {
                LoginResponse response = ServiceFactory.getAuthService().login(userName, password, context);
                // A failed login is only logged, and the request still goes out with whatever
                // token storage holds.
                if (response.isErrorResponse()) {
                    //An error occured, will not be possible to get a new token
                    Log.e(LOG_TAG, "FAILURE execute request Error logging in again with stored credentials: " + response.getErrorMessage());
                }
            }
            //Taken from storage because may have been updated by logging in above
            token = ServiceFactory.getAuthStorage().getToken(context);
        } else if (AuthService.TokenState.NEED_REFRESH == tokenState) {
            // A failed refresh is likewise only logged, and the request proceeds.
            LoginResponse response = ServiceFactory.getAuthService().refreshToken(context);
            if (response.isErrorResponse()) {
                //An error occured, will not be possible to get a new token
                Log.e(LOG_TAG, "FAILURE execute request Error refreshing token: " + response.getErrorMessage());
            }
            //Taken from storage because the refresh above stores the new token
            token = ServiceFactory.getAuthStorage().getToken(context);
        }
        //If still no token, use an empty token

        if (token == null) {
            // With no token, the header is still sent, with an empty value.
            token = "";
        }
        Request request = chain.request();
        // addHeader appends, so an Authorization header already on the request is kept next to
        // this one. The method and body are re-applied unchanged.
        Request authenticatedRequest = request.newBuilder()
                .addHeader("Authorization", token)
                .method(request.method(), request.body()).build();
        Response response = chain.proceed(authenticatedRequest);

        return response;
    }
}
