/*
 * Loads a UserProfile through ProfileLoader for the user whose id is held in auth storage, and
 * forwards it to a GenericCallBack.
 */
package com.vf.app.loader.callback;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.loader.ProfileLoader;

public class ProfileLoaderCallback implements LoaderManager.LoaderCallbacks<UserProfile> {
    protected Context context;
    protected GenericCallBack<UserProfile> profileCallback;

    public ProfileLoaderCallback(Context context, GenericCallBack<UserProfile> paramProfileCallBack){
        super();

        this.context = context;
        this.profileCallback = paramProfileCallBack;
    }

    /**
     * The user id is read here rather than in the constructor, so each new or restarted loader
     * uses the id stored at that moment. A null id is passed on unchecked.
     */
    @Override
    public Loader<UserProfile> onCreateLoader(int id, Bundle bundle) {
        String userId = ServiceFactory.getAuthStorage().getUserId(context);
        Loader<UserProfile> loader = new ProfileLoader(context, userId);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<UserProfile> loader, UserProfile userProfile) {
        profileCallback.handleResult(userProfile);

    }

    @Override
    public void onLoaderReset(Loader<UserProfile> loader) {

    }
}
