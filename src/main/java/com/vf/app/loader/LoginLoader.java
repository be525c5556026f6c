package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.LoginResponse;

/**
 * Logon a User
 *
 */
public class LoginLoader extends GenericLoader<LoginResponse> {

    /**
     * The credentials are held in fields until loadInBackground runs on the loader thread.
     */
    private String userName;
    private String password;
    private Context context;

    public LoginLoader(Context context, String userName, String password) {
        super(context);
        this.userName = userName;
        this.password = password;
        this.context = context;
    }

    /**
     * login via a loader
     * @return returns loginResponse with information about the login
     */
    @Override
    public LoginResponse loadInBackground() {
        // Stored in the inherited data field and returned.
        data = ServiceFactory.getInstance().getAuthService().login(userName, password, context);
        return data;
    }
}
