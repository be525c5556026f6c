package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.LoginResponse;

/**
 * call the login service for guests
 *
 */
public class LoginGuestLoader extends GenericLoader<LoginResponse> {

    private Context context;

    public LoginGuestLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * login via a loader
     * @return returns loginResponse with information about the login
     */
    @Override
    public LoginResponse loadInBackground() {
        // Stored in the inherited data field and returned. Only the context is passed for a guest
        // login.
        data = ServiceFactory.getInstance().getAuthService().loginGuest(context);
        return data;
    }
}
