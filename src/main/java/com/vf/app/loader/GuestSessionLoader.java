package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.basket.BasketManager;

public class GuestSessionLoader extends GenericLoader<SessionResponse> {
    /**
     * Standard constructor
     * @param context contains the context
     */
    public GuestSessionLoader(Context context) {
        super(context);
    }

    /**
     * start a guest session via a loader
     * @return returns SessionResponse with information about the guest session
     */
    @Override
    public SessionResponse loadInBackground() {
        String guestToken = BasketManager.getInstance(getContext()).getAuthorization();
        // Without a stored authorization no guest session is started, and whatever data already
        // holds is returned.
        if (guestToken != null) {
            data = ServiceFactory.getInstance().getAuthService().startGuestSession(getContext(), guestToken);
        }
        return this.data;
    }
}
