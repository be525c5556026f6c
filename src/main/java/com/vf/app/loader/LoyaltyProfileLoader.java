package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.loyalty.model.LoyaltyProfile;

/**
 * retrieves a LoyaltyProfile via a loader
 *
 */
public class LoyaltyProfileLoader extends GenericLoader<LoyaltyProfile> {

    private Context context;

    public LoyaltyProfileLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * get the loyaltyProfile via a loader
     *
     * @return returns loyaltyProfile with information about the loyalty card
     */
    @Override
    public LoyaltyProfile loadInBackground() {
        // A session is started first because its response is needed to fetch the loyalty profile.
        // Both calls run on the loader thread.
        SessionResponse sessionResponse = ServiceFactory.getInstance().getAuthService().startSession(getContext());
        data = ServiceFactory.getInstance().getLoyaltyService().getLoyaltyProfile(context, sessionResponse);
        return data;
    }
}
