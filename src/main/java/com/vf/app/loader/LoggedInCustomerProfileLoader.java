/*
 * Loader that fetches the logged-in customer's profile by user id through a provider taken from a
 * newly built dependency component. The optional Bundle is never used during loading; it is only
 * kept so that a caller can read it back through getBundle.
 */
package com.vf.app.loader;

import android.content.Context;
import android.os.Bundle;

import com.vf.app.account.models.UserProfile;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;

/**
 * Retrieves the profile of the logged in customer via a loader
 *
 */
public class LoggedInCustomerProfileLoader extends GenericLoader<UserProfile> {

    private String userId;
    /**
     * Null when the two-argument constructor is used.
     */
    private Bundle bundle;

    public LoggedInCustomerProfileLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    public LoggedInCustomerProfileLoader(Context context, String userId, Bundle bundle) {
        super(context);
        this.userId = userId;
        this.bundle = bundle;
    }

    @Override
    public UserProfile loadInBackground() {
        // A fresh component is built with this loader's context on every load, so nothing from one
        // load is kept here for the next.
        ApplicationComponent appComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getContext())).build();
        data = appComponent.getLoggedInCustomerProvider().getLoggedInCustomerUserProfile(userId, getContext());
        return data;
    }

    /**
     * Returns the Bundle exactly as it was given, or null when none was supplied.
     */
    public Bundle getBundle() {
        return bundle;
    }
}
