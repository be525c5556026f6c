/*
 * Starts a session through the auth service on the background thread with the loader's context and
 * returns the response, also storing it in the inherited data field.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.dagger.CookieSessionLoader;

public class SessionLoader extends CookieSessionLoader<SessionResponse> {

    public SessionLoader(Context context) {
        super(context);
    }

    @Override
    public SessionResponse loadInBackground() {

        data = ServiceFactory.getInstance().getAuthService().startSession(getContext());

        return data;
    }

}
