package com.vf.app.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.vf.app.R;

/**
 * Message shown on the login form after a password reset mail was requested.
 */
public class ResetPasswordMessageFragment extends DialogFragment
{
	public static ResetPasswordMessageFragment newInstance()
	{
		return new ResetPasswordMessageFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.reset_password_message);
		builder.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}
}
