/*
 * Shows the login landing screen. Its two buttons open the email login form or the registration
 * form, and each forwards the fragment's arguments (`LoginActivity`'s intent extras) as extras.
 * After the activity is created, loader 36 loads the CMS login image. On view creation, the
 * toolbar's logo is swapped for a text title when the app defines an id named sissyboylogo.
 */
package com.vf.app.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.loader.callback.CmsAppContentCallback;
import com.vf.app.loader.callback.ImageLoaderCallback;
import com.vf.app.loader.callback.LoadCmsCallBack;
import com.vf.app.loader.callback.LoadImageCallBack;
import com.vf.app.views.SpinnerImageView;

public class LoginFragment extends Fragment
{
	private View view;
	private CmsAppContentCallback cmsAppContentCallback;
	private ImageLoaderCallback imageLoaderCallback;
	SpinnerImageView imageView;

	public static LoginFragment newInstance()
	{
		LoginFragment loginFragment = new LoginFragment();

		return loginFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_login, container, false);
		view.findViewById(R.id.goldmemberPromo_emailLoginButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = LoginFormActivity.createIntent(getActivity());
				Bundle arguments = LoginFragment.this.getArguments();
				if(arguments != null)
				{
					// `AFTER_LOGIN_ACTION` is forwarded still nested. `LoginFormActivity` copies
					// all extras into `LoginFormFragment`'s arguments, where it is read in that
					// nested form.
					intent.putExtras(arguments);
				}
				LoginFragment.this.startActivity(intent);
			}
		}
		);

		view.findViewById(R.id.goldmemberPromo_registerEmailButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = RegisterAccountFormActivity.createIntent(getActivity());
				Bundle arguments =LoginFragment.this.getArguments();
				if(arguments != null)
				{
					intent.putExtras(arguments);
					// The register form reads LOGIN_INTENT_KEY from the top level, as SelectLoginRegister hands it on
					if(arguments.containsKey(LoginActivity.AFTER_LOGIN_ACTION))
						intent.putExtras(arguments.getBundle(LoginActivity.AFTER_LOGIN_ACTION));
				}
				LoginFragment.this.startActivity(intent);
			}
		}
		);

		showToolbar(this.getActivity());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The callbacks are built before the null check, so they exist even when the layout has no
		// login image. In that case no loader starts.
		imageView = (SpinnerImageView) view.findViewById(R.id.login_image);
		imageLoaderCallback = new ImageLoaderCallback(getActivity(), new LoadImageCallBack(imageView));
		cmsAppContentCallback = new CmsAppContentCallback(getActivity(), new LoadCmsCallBack(getActivity(), imageLoaderCallback, imageView, "login" , 18000, getLoaderManager()));
		if (imageView != null)
		{
			imageView.findViewById(R.id.image_loader).setVisibility(View.VISIBLE);
			// `restartLoader` with `forceLoad` fetches the CMS content again each time the
			// activity is created, rather than reusing an earlier result.
			getLoaderManager().restartLoader(36, null, cmsAppContentCallback).forceLoad();
		}
	}

	public void showToolbar(Activity activity)
	{
		// `getIdentifier` returns 0 when no id of that name exists, and then the toolbar is left
		// unchanged.
		int logoId = getSissyboyLogo();
		if(logoId != 0)
		{
			ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.tool_bar);


			if(toolbar != null)
			{
				TextView appBarTitleTextView  = (TextView) toolbar.findViewById(R.id.action_bar_title);
				// When the id exists, the toolbar is expected to contain both that logo view and
				// the title view, since neither lookup is checked for null.
				View sissyImageView = toolbar.findViewById(logoId);
				sissyImageView.setVisibility(View.GONE);
				appBarTitleTextView.setVisibility(View.VISIBLE);
				appBarTitleTextView.setText(getString(R.string.login));
			}
		}
	}

	private int getSissyboyLogo()
	{
		// The id is resolved by name at run time in the app's own package, so a layout without
		// this id simply yields 0.
		return getActivity().getResources().getIdentifier("sissyboylogo", "id", getActivity().getPackageName());
	}


}
