/*
 * Loader that fetches the loyalty card for a given loyalty profile on its background thread, keeps
 * the service's wrapped response in the inherited data field and returns it.
 */
package com.vf.app.loader;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;

public class LoyaltyCardLoader extends GenericLoader<LoyaltyResponse<LoyaltyCard>> {

    private Context context;
    private LoyaltyProfile loyaltyProfile;

    public LoyaltyCardLoader(Context context,  LoyaltyProfile loyaltyProfile) {
        super(context);
        this.context = context;
        this.loyaltyProfile = loyaltyProfile;
    }

    /**
     * get the loyaltyCard via a loader
     *
     * @return returns loyaltyCard with information about the loyalty card
     */
    @Override
    public LoyaltyResponse<LoyaltyCard> loadInBackground() {
        // The profile is passed on unchanged, so the caller must obtain it first, for example with
        // the profile loader.
        data = ServiceFactory.getInstance().getLoyaltyService().getLoyaltyCard(loyaltyProfile);
        return data;
    }
}
