/*
 * Collects a registration form, checks it on the device and sends it to the server through
 * loaders. Each time the view is created, a guest login loader runs first to get a token, and the
 * register button stays disabled until that token arrives. Pressing register runs every field
 * check, and only when all of them pass does it restart the register loader, which reads the field
 * values and the token. On success the user id and credentials are stored and the next screen is
 * started; on failure a localised message is shown. The birth date, its button, its error label
 * and the saved backgrounds are static, so the nested date picker dialog writes into them
 * directly.
 */
package com.vf.app.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.BaseAuthResponseModel;
import com.vf.app.account.models.Gender;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.account.models.RegisterResponse;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.LoginGuestLoader;
import com.vf.app.loader.RegisterLoader;
import com.vf.app.views.ErrorBackground;
import com.vf.app.web.CookieWebActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the callbacks for the register loader itself; the guest login loader uses the separate
 * anonymousLoginCallback object.
 */
public class RegisterAccountFormFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<RegisterResponse> {

    /**
     * Bundle key under which the chosen birth date is saved and restored across recreation.
     */
    protected final String CALENDAR_KEY = "CALENDAR_KEY";
    /**
     * Bundle key for the guest token, so a recreated fragment keeps the token it already fetched.
     */
    protected final String TOKEN_KEY = "TOKEN_KEY";

    protected View view;

    protected TextView errorText;
    protected ProgressBar progressBar;
    protected EditText firstName;
    protected EditText lastName;
    protected EditText email;
    /**
     * Holds only the first and last name fields, which are checked just for being non-empty; email
     * and the passwords have their own checks.
     */
    protected EditText[] textInputs;
    protected EditText password;
    protected EditText password2;
    /**
     * Auth token from the guest login, passed to RegisterLoader with the form data.
     */
    protected String token;

    /**
     * Static so that the static setDateButtonString can reach them from the date dialog; they
     * refer to the views of the most recently created fragment view.
     */
    protected static Button birthDateButton;
    protected static TextView birthDateError;

    /**
     * Null means no date has been chosen, which makes isBirthDateFilledIn fail and blocks
     * submission.
     */
    protected static Calendar birthDate;
    protected RadioButton maleCheckBox;

    protected Button registerButton;
    protected TextView termsAndConditionsLink;
    protected TextView privacyPolicyLink;

    /**
     * Maps a view id to the background it had before an ErrorBackground replaced it, so unSetError
     * and setDateButtonString can put it back.
     */
    protected static Map<Integer, Drawable> swappedBackgrounds = new HashMap<>();

    /**
     * The hosting activity replaces these arguments with the intent extras when there are any;
     * those extras carry the same flag when the intent comes from createIntentForCheckout.
     */
    public static RegisterAccountFormFragment newInstance(boolean checkoutFlag) {
        RegisterAccountFormFragment registerAccountFormFragment = new RegisterAccountFormFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(RegisterAccountFormActivity.CHECKOUTFLAG, checkoutFlag);
        registerAccountFormFragment.setArguments(bundle);
        return registerAccountFormFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_register_form, container, false);

        errorText = (TextView) view.findViewById(R.id.general_error);
        progressBar = (ProgressBar)  view.findViewById(R.id.register_progress);

        birthDateButton = (Button) view.findViewById(R.id.birth_date_button);
        birthDateError = (TextView) view.findViewById(R.id.birth_date_error);

        termsAndConditionsLink = (TextView) view.findViewById(R.id.terms_and_conditions_link);
        privacyPolicyLink = (TextView) view.findViewById(R.id.privacy_policy_link);

        registerButton = (Button) view.findViewById(R.id.register_button);
        email = (EditText) view.findViewById(R.id.email);
        password = (EditText) view.findViewById(R.id.password);
        password2 = (EditText) view.findViewById(R.id.password2);
        firstName = (EditText) view.findViewById(R.id.first_name);
        lastName = (EditText) view.findViewById(R.id.last_name);
        maleCheckBox = (RadioButton) view.findViewById(R.id.male);


        // Only these two fields get the plain non-empty check on focus loss and on submit.
        textInputs = new EditText[] { firstName, lastName};
        bindEvents();

        // initLoader reuses an existing loader with this id instead of starting a second one, so a
        // recreated view does not fetch a second guest token.
        logUserInAnonymous();

        // Restores the date and token; when a date was saved, the button label is rebuilt from it.
        if (savedInstanceState != null) {
            birthDate = (Calendar) savedInstanceState.getSerializable(CALENDAR_KEY);
            token = savedInstanceState.getString(TOKEN_KEY);
            if (birthDate != null) {
                setDateButtonString(getActivity());
            }
        } else {
            // Clears any static date left over from an earlier instance, since a static field
            // outlives the fragment.
            birthDate = null;
        }

        showToolbar(getActivity());

        return view;
    }
    LoaderManager.LoaderCallbacks<LoginResponse> anonymousLoginCallback = new LoaderManager.LoaderCallbacks<LoginResponse>() {
        @Override
        public Loader<LoginResponse> onCreateLoader(int id, Bundle args) {
            // Blocks registering until a token exists, because the register request needs it.
            view.findViewById(R.id.register_button).setEnabled(false);
            view.findViewById(R.id.register_progress).setVisibility(View.VISIBLE);
            return new LoginGuestLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoginResponse> loader, LoginResponse data) {
            // On an error response, restartLoader with the same id discards the old loader and
            // tries again, and keeps doing so until a non-error response arrives; the button stays
            // disabled meanwhile.
            if (data.isErrorResponse()) {
                getLoaderManager()
                        .restartLoader(10, getArguments(), this);
            } else {
                if (data != null) {
                    token = data.getAuthToken();
                }
                view.findViewById(R.id.register_progress).setVisibility(View.GONE);
                view.findViewById(R.id.register_button).setEnabled(true);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoginResponse> loader) {}
    };
    private void logUserInAnonymous() {
        getLoaderManager().initLoader(10, getArguments(), anonymousLoginCallback);
    }

    /**
     * Reads the URL from the localised text resource with this id, falling back to an empty
     * string, and opens it in CookieWebActivity.
     */
    private void startWebActivity(int id) {
        Context context = getActivity();
        String url = ServiceFactory.getLocalisationService().getTextResource(context, id, "");
        Intent intent = CookieWebActivity.createIntent(context, url, false, false);
        context.startActivity(intent);
    }

    private void bindEvents() {
        birthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });
        termsAndConditionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(R.string.terms_and_conditions_url);
            }
        });
        privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(R.string.privacy_policy_url);
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // Each name field shows or clears its empty error as soon as it loses focus.
        for(final EditText et : textInputs) {
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        isEmptyText(et);
                    }
                }
            });
        }
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    isEmailValid();
                }
            }
        });

        // Pressing enter in the second password field runs the password checks; returning false
        // lets the key event carry on to its default handling.
        password2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        passwordHasErrors();
                }
                return false;
            }
        });
    }

    @Override
    public Loader<RegisterResponse> onCreateLoader(int id, Bundle args) {
        // The form values are read when the loader is created, so the request carries what was
        // entered at the moment of submitting.
        view.findViewById(R.id.register_button).setEnabled(false);
        CheckBox loyalty = (CheckBox) view.findViewById(R.id.loyalty);
        CheckBox newsletter = (CheckBox) view.findViewById(R.id.newsletter);

        String emailText = email.getText().toString().trim();
        String lastNameText = lastName.getText().toString().trim();
        String firstNameText = firstName.getText().toString().trim();
        String passwordText = password.getText().toString().trim();

        boolean loyaltyOptIn = loyalty.isChecked();
        boolean newsletterOptIn = newsletter.isChecked();
        // Defaults to female; only a checked male radio button changes it.
        Gender gender = Gender.FEMALE;

        if (maleCheckBox.isChecked()) {
            gender = Gender.MALE;
        }

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        progressBar.setVisibility(View.VISIBLE);

        // birthDate.getTime() needs a date, which submitForm ensures by requiring
        // isBirthDateFilledIn before it restarts this loader.
        return new RegisterLoader(getActivity(), emailText, firstNameText, lastNameText, passwordText,
                birthDate.getTime(), loyaltyOptIn, newsletterOptIn, gender, token);
    }

    @Override
    public void onLoadFinished(Loader<RegisterResponse> loader, RegisterResponse data) {
        // The button is enabled again whatever the outcome, so the user can retry after an error.
        progressBar.setVisibility(View.GONE);
        view.findViewById(R.id.register_button).setEnabled(true);

        if (!data.isErrorResponse()) {
            ApplicationComponent component = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(getActivity()))
                    .build();
            component.getAnalyticsService().logRegister(getActivity());

            String emailText = email.getText().toString().trim();
            String passwordText = password.getText().toString().trim();

            String userId = data.getUserProfile().getCustomerId();
            ServiceFactory.getAuthStorage().storeUserId(getActivity(), userId);

            // Stores the trimmed email and password, the same values that were sent.
            ServiceFactory.getAuthStorage().storeCredentialsInSecureStorage(getActivity(), emailText, passwordText);

            Bundle bundle = getArguments();

            // Outside checkout, continues to the login intent passed in the arguments if there is
            // one, or else to the logged-in member screen; in checkout mode nothing new is started
            // and finishing returns to the caller.
            if(bundle != null) {
                if(!getArguments().getBoolean(RegisterAccountFormActivity.CHECKOUTFLAG)) {

                        if (bundle.containsKey("LOGIN_INTENT_KEY")) {
                            Intent intent = (Intent) bundle.getParcelable("LOGIN_INTENT_KEY");

                            startActivity(intent);
                        } else {

                            getActivity().startActivity(LoggedInMemberActivity.createIntent(getActivity()));
                        }


                }
            }
            getActivity().finish();
        } else {
            setErrorResponse(data.getErrorType());
        }
    }

    protected void setErrorResponse(BaseAuthResponseModel.ErrorType errorType) {

        String error = "";
        // Both already-registered and login-in-use show the same account-exists text; any type not
        // listed gets the generic registration error.
        switch (errorType) {
            case CUSTOMER_ALREADY_REGISTERED:
                error = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.account_exists_error, "");
                break;
            case LOGIN_IN_USE:
                error = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.account_exists_error, "");
                break;
            case INVALID_EMAIL:
                error = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.email_error, "");
                break;
            case INVALID_PASSWORD:
                error = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.password_error, "");
                break;
            default:
                error = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.registration_error, "");
        }

        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<RegisterResponse> loader) {

    }

    protected void submitForm() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);

        // All four checks run before they are combined, so every invalid field shows its error at
        // once instead of stopping at the first failure.
        boolean passwordHasErrors = passwordHasErrors();

        boolean emptyText = isEmptyText(textInputs);
        boolean emailValid = isEmailValid();
        boolean validBirthDate = isBirthDateFilledIn();


        if (!passwordHasErrors && !emptyText && emailValid && validBirthDate){
            // restartLoader drops any earlier register loader, so each valid press sends a fresh
            // request with the current values.
            getLoaderManager().restartLoader(23, null, this);
        }
    }

    /**
     * Checks in order: first password empty, second empty, mismatch, then shorter than 8, and
     * reports only the first failure. For example "abc" and "abd" get the mismatch error on both
     * fields, while "abcdefg" typed twice gets the too-short error because its length is 7.
     */
    protected boolean passwordHasErrors() {
        boolean hasError = false;
        String passwordText = password.getText().toString().trim();
        String password2Text = password2.getText().toString().trim();

        if (passwordText.length() == 0) {
            String emptyErrorText = ServiceFactory.getLocalisationService()
                    .getTextResource(getActivity(), R.string.empty_error, "");
            setError(password, emptyErrorText);
            hasError = true;
        } else if (password2Text.length() == 0){
            String emptyErrorText = ServiceFactory.getLocalisationService()
                    .getTextResource(getActivity(), R.string.empty_error, "");
            setError(password2, emptyErrorText);
            hasError = true;
        } else if (!passwordText.equals(password2Text)) {
            String matchingError = ServiceFactory.getLocalisationService()
                    .getTextResource(getActivity(), R.string.passwords_do_not_match, "");
            setError(password, matchingError);
            setError(password2, matchingError);
            hasError = true;
        } else if(passwordText.length() < 8) {
            String matchingError = ServiceFactory.getLocalisationService()
                    .getTextResource(getActivity(), R.string.password_too_short, "");
            setError(password, matchingError);
            setError(password2, matchingError);
            hasError = true;
        } else {
            unSetError(password);
            unSetError(password2);
        }
        return hasError;
    }

    protected boolean isEmailValid() {

        // An empty email gets the empty error from isEmptyText and returns false without the
        // pattern check; otherwise it must match Patterns.EMAIL_ADDRESS.
        if (!isEmptyText(email)) {
            String emailText = email.getText().toString().trim();

            if (Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                unSetError(email);
                return true;
            } else {
                String emailError = ServiceFactory.getLocalisationService()
                        .getTextResource(getActivity(), R.string.email_error, "");
                setError(email, emailError);
            }
        }
        return false;
    }

    protected boolean isEmptyText(EditText[] textInputs) {
        boolean isError = false;

        // Does not stop early, so every empty field gets its own error message.
        for(EditText et : textInputs) {
            boolean isElementEmpty = isEmptyText(et);
            if(isElementEmpty == true){
                isError = true;
            }
        }

        return isError;
    }

    protected boolean isEmptyText(EditText et) {
        String text = et.getText().toString().trim();
        boolean isEmpty = false;

        // Trimming makes whitespace-only input count as empty.
        if(text != null && !("".equals(text))) {
            unSetError(et);

        } else {
            String emptyErrorText = ServiceFactory.getLocalisationService()
                    .getTextResource(getActivity(), R.string.empty_error, "");
            setError(et, emptyErrorText);
            isEmpty = true;
        }
        return isEmpty;
    }

    protected boolean isBirthDateFilledIn() {
        boolean result = true;

        String birthDateErrorText = ServiceFactory.getLocalisationService()
                .getTextResource(getActivity(), R.string.birth_date_error, "");

        if (birthDate == null) {
            result = false;
            setError(birthDateButton, birthDateErrorText);
        } else {
            unSetError(birthDateButton);
        }
        return result;
    }

    protected void setError(View v, String errorText){
        String tag = (String) v.getTag();
        // Finds the error label by tag: a view tagged "email" uses the TextView tagged
        // "email_error". Every validated view therefore needs a string tag with a matching label
        // in the layout.
        TextView tv = (TextView) view.findViewWithTag(tag +"_error");
        swapBackGround(v);
        tv.setText(errorText);
        tv.setVisibility(View.VISIBLE);
    }

    protected void unSetError(View v){
        String tag = (String) v.getTag();
        TextView tv = (TextView) view.findViewWithTag(tag +"_error");

        // Restores the background only when one was recorded, which happens only after an error
        // was shown.
        Drawable original = swappedBackgrounds.get(v.getId());
        if (original != null) {
            v.setBackground(original);
        }

        tv.setText("");
        tv.setVisibility(View.GONE);
    }

    protected void swapBackGround(View v) {
        Drawable ogBackground = v.getBackground();
        // Records the background only when it is not already an ErrorBackground, so a repeated
        // error does not overwrite the stored original with an error background.
        if (!(ogBackground instanceof ErrorBackground)) swappedBackgrounds.put(v.getId(), v.getBackground());

        ErrorBackground gd = new ErrorBackground(getActivity());
        v.setBackground(gd);
    }

    public static void setDateButtonString(Context context) {
        int year = birthDate.get(Calendar.YEAR);
        int month = birthDate.get(Calendar.MONTH);
        int day = birthDate.get(Calendar.DAY_OF_MONTH);

        // Builds the label as day-month-year with a 1-based month: day 5 with Calendar month index
        // 2 gives "5-3-" followed by the year.
        String buttonLabel = String.format("%d-%d-%d", day, month + 1, year);
        birthDateButton.setText(buttonLabel);

        // Clears the birth date error directly, doing what unSetError does, because this static
        // method cannot call the instance methods.
        Drawable original = swappedBackgrounds.get(birthDateButton.getId());
        if (original != null) {
            birthDateButton.setBackground(original);
        }

        birthDateError.setText("");
        birthDateError.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CALENDAR_KEY, birthDate);
        outState.putString(TOKEN_KEY, token);
    }

    /**
     * Lets other code set the shared static date; the button label is not updated here.
     */
    public static void setBirthDate(Calendar birthDate) {
        RegisterAccountFormFragment.birthDate = birthDate;
    }

    /**
     * Static nested dialog that writes the chosen date into the outer class's static fields.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            // Opens the picker at today's day and month, 18 years back.
            int year = c.get(Calendar.YEAR) - 18;
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            // A fresh Calendar keeps the current time of day, and set replaces only year, month
            // and day; the picker's month is 0-based, as Calendar expects.
            birthDate = Calendar.getInstance();
            birthDate.set(year,month,day);

            RegisterAccountFormFragment.setDateButtonString(getActivity());
        }
    }

    public void showToolbar(Activity activity) {
        // A resource id looked up by name; 0 means the app defines no view id with that name, and
        // then the toolbar is left unchanged.
        int sissyboyLogo = getSissyboyLogo();
        if(sissyboyLogo != 0){
            ViewGroup toolBar = (ViewGroup) activity.findViewById(R.id.tool_bar);
            // The hosting activity may have no tool bar, in which case nothing is changed.
            if(toolBar != null) {
                TextView title = (TextView) toolBar.findViewById(R.id.action_bar_title);
                toolBar.findViewById(sissyboyLogo).setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText(getString(R.string.registreer_title));
            }
        }
    }

    private int getSissyboyLogo() {
        return getActivity().getResources().getIdentifier("sissyboylogo", "id", getActivity().getPackageName());
    }
}
