/*
 * Collects an email address, checks it on the device, and requests a password reset through a
 * loader, returning the user to the login screen when the reset succeeds. Pressing the button runs
 * submitForm, which validates the field and restarts the loader. onCreateLoader then locks the
 * button, hides the keyboard and shows the spinner, and onLoadFinished undoes that and branches on
 * whether the response is an error. The views are looked up once in onCreateView and kept in
 * fields. All messages share the single errorText view, so each check overwrites or hides the
 * previous message.
 */
package com.vf.app.account;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.ResetPasswordResponse;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.ResetPasswordLoader;

/**
 * Display email & button to request password reset
 */
public class ResetPasswordFormFragment extends Fragment implements LoaderManager.LoaderCallbacks<ResetPasswordResponse> {
    private TextView errorText;
    private ProgressBar progressBar;
    private Button forgotButton;
    protected EditText email;
    private View view;

    public static ResetPasswordFormFragment newInstance() {
        ResetPasswordFormFragment resetPasswordFormFragment = new ResetPasswordFormFragment();
        return resetPasswordFormFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        // setFields must run before bindEvents, which calls methods on forgotButton and email.
        setFields();
        bindEvents();
        return view;
    }

    protected void setFields() {
        this.errorText = (TextView) view.findViewById(R.id.general_error);
        this.progressBar = (ProgressBar) view.findViewById(R.id.forgot_progress);
        this.forgotButton = (Button) view.findViewById(R.id.forgot_button);
        this.email = (EditText) view.findViewById(R.id.email);
    }

    private void bindEvents() {
        this.forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        this.email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves the field, so the error appears after the
                // user moves on rather than while they type.
                if (!hasFocus)
                    isEmailValid();
            }
        });
    }

    @Override
    public Loader<ResetPasswordResponse> onCreateLoader(int id, Bundle args) {
        // Disabling the button keeps it from being tapped again while the request runs;
        // onLoadFinished enables it again.
        forgotButton.setEnabled(false);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The email is trimmed the same way as in isEmailValid, so the address sent matches the
        // one that passed validation.
        String emailText = email.getText().toString().trim();
        progressBar.setVisibility(View.VISIBLE);
        return new ResetPasswordLoader(getActivity(), emailText);
    }

    @Override
    public void onLoadFinished(Loader<ResetPasswordResponse> loader, ResetPasswordResponse data) {
        progressBar.setVisibility(View.GONE);
        forgotButton.setEnabled(true);
        // Any response that is not an error counts as success. On an error, a localised message is
        // shown and the form stays open for another try.
        if(!data.isErrorResponse()) {
            handleSuccessReset();
        } else {
            String error = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.reset_password_error, "");
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<ResetPasswordResponse> loader) {
        //nothing to do
    }

    protected void handleSuccessReset() {
        // A new application component is built here only to reach the analytics service.
        ApplicationComponent component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(getActivity()))
                .build();
        component.getAnalyticsService().logForgotPassword(getActivity());
        // The login screen is opened with the intent from createIntentWithPasswordMessage, and
        // this activity is finished so Back does not return to the form.
        Intent intent = LoginFormActivity.createIntentWithPasswordMessage(getActivity());
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    private void submitForm() {
        // The old message is cleared first so a server error from an earlier try does not stay
        // visible after validation passes.
        errorText.setText("");
        errorText.setVisibility(View.GONE);

        boolean passed = isEmailValid();

        if (passed) {
            // restartLoader, unlike initLoader, makes each valid submit build a fresh
            // ResetPasswordLoader through onCreateLoader instead of reusing a finished result.
            getLoaderManager().restartLoader(24, null, ResetPasswordFormFragment.this);
        }
    }

    private boolean isEmailValid() {
        if (!isEmptyText(this.email)) {
            String emailText = email.getText().toString().trim();

            if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                unSetError();
                return true;
            }

            String emailError = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.email_error, "");
            setError(emailError);
        }
        return false;
    }

    private boolean isEmptyText(EditText editText) {
        String text = editText.getText().toString().trim();
        boolean error = false;
        // The text is already trimmed, so a field holding only spaces counts as empty.
        if (text == null || "".equals(text)) {
            String errorText = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.empty_error, "");
            setError(errorText);
            error = true;
        } else {
            unSetError();
        }
        return error;
    }

    private void setError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    private void unSetError() {
        errorText.setVisibility(View.GONE);
    }
}
