/*
 * Hosts the login form. The three factories differ only in the boolean extras they set: none, the
 * password-reset flag, or the checkout flag. On first creation, a `LoginFormFragment` is built
 * from those flags and committed under a tag; after recreation the restored fragment is looked up
 * instead.
 */
package com.vf.app.account;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class LoginFormActivity extends SlidingActivity
{
	/**
	 * This is the same key string the fragment uses for its own checkout flag, which is what lets
	 * the copied intent extras steer the fragment.
	 */
	public static final String CHECKOUTFLAG = "checkoutFlag";
	private static final String TAG_LOGIN_FRAGMENT = "loginFormFragment";
	private LoginFormFragment loginFragment;
	private static final String PASSWORD_RESET_FLAG = "passwordReset";

	public static Intent createIntent(Context context)
	{
		Intent result = new Intent(context, LoginFormActivity.class);
		return result;
	}

	public static Intent createIntentWithPasswordMessage(Context context)
	{
		Intent result = new Intent(context, LoginFormActivity.class);
		result.putExtra(PASSWORD_RESET_FLAG, true);
		return result;
	}
	/**
	 * A checkout caller gets the outcome as an activity result: `RESULT_FIRST_USER` when
	 * credentials were stored, `RESULT_OK` otherwise. The activity then finishes.
	 */
	public static Intent createIntentForCheckout(Context context)
	{
		Intent result = new Intent(context, LoginFormActivity.class);
		result.putExtra(CHECKOUTFLAG, true);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_base);


		if (savedInstanceState == null)
		{

			loginFragment = LoginFormFragment.newInstance(getIntent().getBooleanExtra (CHECKOUTFLAG, false),  getIntent().getBooleanExtra (PASSWORD_RESET_FLAG, false));
			Bundle arguments = getIntent().getExtras();
			if(arguments != null)
			{
				loginFragment.setArguments(arguments);
			}
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.frame, loginFragment, TAG_LOGIN_FRAGMENT);
			ft.commit();
		} else
		{
			loginFragment = (LoginFormFragment) getFragmentManager().findFragmentByTag(TAG_LOGIN_FRAGMENT);
		}
		showSissyBoyTitle(getString(R.string.login),this);
	}

	@Override
	public String getTrackingName()
	{
		return "LOGIN_FORM_ACTIVITY";
	}
}
