/*
 * Fetches a user's profile by id in the background through the auth service.
 */
package com.vf.app.loader;

import android.content.Context;
import android.os.Bundle;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;

public class ProfileLoader extends GenericLoader<UserProfile> {
	private String userId;
	/**
	 * Stays null when the two-argument constructor is used; it is only held so callers can read it
	 * back through the getter.
	 */
	private Bundle bundle;

	public ProfileLoader(Context context, String userId) {
		super(context);
		this.userId = userId;
	}

	public ProfileLoader(Context context, String userId, Bundle bundle) {
		super(context);
		this.userId = userId;
		this.bundle = bundle;
	}

	@Override
	public UserProfile loadInBackground() {
		data = ServiceFactory.getInstance().getAuthService().getUserProfile(userId, getContext());
		return data;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
