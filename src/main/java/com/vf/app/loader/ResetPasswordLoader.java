/*
 * Requests a password reset for an email in the background, first logging in as a guest to obtain
 * an auth token and then sending the reset with that token.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.account.models.ResetPasswordResponse;
import com.vf.app.account.service.AuthService;

public class ResetPasswordLoader extends GenericLoader<ResetPasswordResponse> {

    private String email;

    public ResetPasswordLoader(Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    public ResetPasswordResponse loadInBackground() {

        AuthService authService = ServiceFactory.getInstance().getAuthService();

        // The reset call takes this guest token, so the login has to run first.
        LoginResponse loginResponse = authService.loginGuest(getContext());

        data = authService.resetPassword(this.email, loginResponse.getAuthToken());

        return data;
    }
}
