/*
 * Hosts the login landing screen. `createIntent` can pack a follow-up action bundle under
 * `AFTER_LOGIN_ACTION`. On first creation, `onCreate` hands all intent extras to a new
 * `LoginFragment` as its arguments; after recreation it finds the restored fragment by tag. The
 * login title is set on every creation.
 */
package com.vf.app.account;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class LoginActivity extends SlidingActivity
{
	/**
	 * Extra key for a bundle that `LoginFormFragment` checks after a successful login for an
	 * intent to start in place of the member screen.
	 */
	public static final String AFTER_LOGIN_ACTION ="AFTER_LOGIN_ACTION";
	private static final String TAG_LOGIN_FRAGMENT = "loginFragment";
	private LoginFragment loginFragment;

	public static Intent createIntent(Context context, Bundle afterLogin)
	{
		Intent result = new Intent(context, LoginActivity.class);
		// A null bundle adds no extra, so a later successful login falls back to
		// `LoggedInMemberActivity`.
		if(afterLogin != null)
		{
			result.putExtra(AFTER_LOGIN_ACTION, afterLogin);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_base);


		if (savedInstanceState == null)
		{
			loginFragment = LoginFragment.newInstance();
			Bundle arguments = getIntent().getExtras();

			// Extras are null when no follow-up action was packed. In that case the fragment is
			// left with no arguments.
			if(arguments != null)
			{
				loginFragment.setArguments(arguments);
			}
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.frame, loginFragment, TAG_LOGIN_FRAGMENT);
			ft.commit();
		} else
		{
			loginFragment = (LoginFragment) getFragmentManager().findFragmentByTag(TAG_LOGIN_FRAGMENT);
		}
		showSissyBoyTitle(getString(R.string.login), this);
	}

	@Override
	public String getTrackingName()
	{
		return "LOGIN_ACTIVITY";
	}
}
