/*
 * Runs the email and password login form. A click on the login button copies the trimmed fields
 * and the remember-me state into instance fields, then restarts loader 10, whose `LoginLoader` is
 * built from those fields. `onLoadFinished` shows an error, or on success optionally stores the
 * credentials. It then either returns a result to a checkout caller or starts the member screen or
 * a forwarded intent, and registers the device for notifications. Loader 36 loads a CMS image in
 * parallel, and the arguments can ask for a password-reset dialog once.
 */
package com.vf.app.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.LoginLoader;
import com.vf.app.loader.callback.CmsAppContentCallback;
import com.vf.app.loader.callback.ImageLoaderCallback;
import com.vf.app.loader.callback.LoadCmsCallBack;
import com.vf.app.loader.callback.LoadImageCallBack;
import com.vf.app.push.RegisterDeviceCallback;
import com.vf.app.views.SpinnerImageView;

public class LoginFormFragment extends Fragment implements LoaderManager.LoaderCallbacks<LoginResponse>
{
	private static final String CHECKOUTFLAG ="checkoutFlag";
	private static final String PASSWORD_RESET_FLAG = "passwordReset";
	private String MESSAGEFRAGMENTTAG = "MESSAGEFRAGMENTTAG";

	private View view;
	private TextView errorText;
	private ProgressBar progressBar;
	/**
	 * Set by each login click before the loader restarts, and read by `onCreateLoader` to build
	 * the request.
	 */
	private String userName = "";
	private String password = "";
	private boolean saveLoginInfo = true;
	private ImageLoaderCallback imageLoaderCallback;
	private CmsAppContentCallback cmsAppContentCallback;
	/**
	 * Key, inside the `AFTER_LOGIN_ACTION` bundle, of the intent to start after login.
	 */
	private static final String LOGIN_INTENT_KEY ="LOGIN_INTENT_KEY";

	public static LoginFormFragment newInstance(boolean checkoutFlag, boolean showPasswordResetMessage)
	{
		LoginFormFragment loginFormFragment = new LoginFormFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(CHECKOUTFLAG, checkoutFlag);
		bundle.putBoolean(PASSWORD_RESET_FLAG, showPasswordResetMessage);
		loginFormFragment.setArguments(bundle);
		return loginFormFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.fragment_login_form, container, false);

		SpinnerImageView imageView = (SpinnerImageView) view.findViewById(R.id.login_image);
		// The image chain runs only when the layout has a login image. Loader 36 fetches CMS
		// content, and its callback passes the result on to the image loader callback.
		if (imageView != null)
		{
			imageView.findViewById(R.id.image_loader).setVisibility(View.VISIBLE);
			imageLoaderCallback = new ImageLoaderCallback(getActivity(), new LoadImageCallBack(imageView));
			cmsAppContentCallback = new CmsAppContentCallback(getActivity(), new LoadCmsCallBack(getActivity(), imageLoaderCallback, imageView, "login" ,18000, getLoaderManager()));
			getLoaderManager().initLoader(36, null, cmsAppContentCallback);
		}

		((TextView) view.findViewById(R.id.login_remember_me_label)).setText(R.string.login_remember_me_label);

		errorText = (TextView) view.findViewById(R.id.error_message);
		progressBar = (ProgressBar) view.findViewById(R.id.login_progress);
		Button loginButton = (Button) view.findViewById(R.id.login_button);
		Button forgotPassButton = (Button) view.findViewById(R.id.forgot_button);

		loginButton.setHint(R.string.login_button_label);
		// Captured so the anonymous click listener can pass this fragment as the loader callbacks.
		final LoaderManager.LoaderCallbacks<LoginResponse> fragment = LoginFormFragment.this;

		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard();
				userName = ((EditText) view.findViewById(R.id.login_userName)).getText().toString().trim();
				password = ((EditText) view.findViewById(R.id.login_passWord)).getText().toString().trim();
				saveLoginInfo = ((CheckBox) view.findViewById(R.id.login_remember_me)).isChecked();

				errorText.setText("");
				errorText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				// `restartLoader` discards any earlier loader and result, so every click builds a
				// new `LoginLoader` with the credentials just read. `initLoader` would hand back
				// the old result.
				getLoaderManager().restartLoader(10, null, fragment);
			}
		}
		);

		forgotPassButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard();
				Intent intent = ResetPasswordFormActivity.createIntent(getActivity());
				getActivity().startActivity(intent);
			}
		}
		);

		// Below API 18 the remember-me controls are only hidden, so the click handler still reads
		// the checkbox state.
		if (Build.VERSION.SDK_INT < 18)
		{
			view.findViewById(R.id.login_remember_me).setVisibility(View.GONE);
			view.findViewById(R.id.login_remember_me_label).setVisibility(View.GONE);
		}
		boolean showDialog  = getArguments().getBoolean(PASSWORD_RESET_FLAG);
		// After recreation the dialog is restored by the fragment manager, so it is shown only once.
		if(showDialog && savedInstanceState == null)
		{
			ResetPasswordMessageFragment message = ResetPasswordMessageFragment.newInstance();
			message.show(getFragmentManager(),MESSAGEFRAGMENTTAG);
		}
		return view;
	}

	@Override
	public Loader<LoginResponse> onCreateLoader(int id, Bundle args)
	{
		// The button is disabled while a request runs and enabled again in `onLoadFinished`, which
		// blocks a second submit.
		view.findViewById(R.id.login_button).setEnabled(false);
		return new LoginLoader(getActivity(), userName, password);
	}

	@Override
	public void onLoadFinished(Loader<LoginResponse> loader, LoginResponse data)
	{
		progressBar.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.login_button).setEnabled(true);
		if (!data.isErrorResponse())
		{
			if(saveLoginInfo)
			{
				ServiceFactory.getAuthStorage().storeCredentialsInSecureStorage(getActivity(), userName, password);
			}
			if(getArguments().getBoolean(CHECKOUTFLAG))
			{
				// `RESULT_FIRST_USER` tells the checkout caller that credentials were stored.
				getActivity().setResult(saveLoginInfo ? Activity.RESULT_FIRST_USER : Activity.RESULT_OK);
				getActivity().finish();
			}
			else
			{

				Intent intent = LoggedInMemberActivity.createIntent(getActivity());
				Bundle arguments = getArguments();
				// The member screen is the default. It is replaced only when the forwarded bundle
				// holds an intent under `LOGIN_INTENT_KEY`.
				if(arguments != null && arguments.containsKey(LoginActivity.AFTER_LOGIN_ACTION))
				{
					Bundle afterLoginAction = (Bundle) arguments.getParcelable(LoginActivity.AFTER_LOGIN_ACTION);
					if ( afterLoginAction.containsKey(LOGIN_INTENT_KEY))
					{
						intent = (Intent) afterLoginAction.getParcelable(LOGIN_INTENT_KEY);
					}
				}
				// Login analytics is recorded only on this non-checkout path.
				ApplicationComponent appComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
				appComponent.getAnalyticsService().logLogin(getActivity());
				startActivity(intent);
				getActivity().finish();
			}
			// `finish` does not end this method, so device registration runs after both the
			// checkout and the non-checkout branch.
			ServiceFactory.getNotificationService().registerDevice(userName, new RegisterDeviceCallback());

		}
		else
		{
			// The failure text comes from the localisation service for `R.string.login_failed`.
			errorText.setText(ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.login_failed, ""));
			errorText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoginResponse> loader)
	{

	}

	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard tied to this fragment's window before the login request or the
		// move to password reset.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
