/*
 * Hosts the logged-in member screen. `createIntent` gives a plain intent for this class. On first
 * creation, `onCreate` reads the stored user id and puts a `LoggedInMemberFragment` built from
 * that id into the frame of the base layout. After recreation it only looks that fragment up by
 * tag.
 */
package com.vf.app.account;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.menu.SlidingActivity;

public class LoggedInMemberActivity extends SlidingActivity
{

	private static final String TAG_LOGGED_IN_MEMBER_FRAGMENT = "loggedInMemberFragment";
	private LoggedInMemberFragment loggedInMemberFragment;
	public static Intent createIntent(Context context)
	{
		Intent result = new Intent(context, LoggedInMemberActivity.class);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_base);
		String userId = ServiceFactory.getAuthStorage().getUserId(this);


		// Only a fresh start builds and commits the fragment. After recreation the fragment
		// manager has already restored the one committed under the tag, so the else branch fetches
		// it instead of replacing it with a new instance.
		if (savedInstanceState == null)
		{
			loggedInMemberFragment = LoggedInMemberFragment.newInstance(userId);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.frame, loggedInMemberFragment, TAG_LOGGED_IN_MEMBER_FRAGMENT);
			ft.commit();
		} else
		{
			loggedInMemberFragment = (LoggedInMemberFragment) getFragmentManager().findFragmentByTag(TAG_LOGGED_IN_MEMBER_FRAGMENT);
		}
	}

	@Override
	public String getTrackingName()
	{
		// Fixed name that this screen reports through the `getTrackingName` override of
		// `SlidingActivity`.
		return "LOGGED_IN_MEMBER_ACTIVITY";
	}
}
