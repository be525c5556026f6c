/*
 * Shows the checkout choice screen and, for a logged-in customer, merges the guest basket into the
 * customer's account before opening the web checkout. onActivityCreated and each login or
 * registration result call getUserOrShowButtons. With a logged-in customer id it loads the
 * profile. With both a profile and a customer token it starts the basket-merge loader, stores the
 * result in BasketManager and opens shipping as a customer. Otherwise the login, registration and
 * guest buttons are shown, and the guest button goes straight to shipping. Every step builds a
 * fresh Dagger component to reach its providers.
 */
package com.vf.app.checkout;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.basket.BasketManager;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.connector.config.Domain;
import com.vf.app.constants.LoaderConstants;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.loader.LoggedInCustomerProfileLoader;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.web.CookieWebActivity;

/**
 * @class CheckoutFragment
 * <p/>
 * This class provides a simple view to ask if you want to login to your account, register or buy as guest
 */

public class CheckoutFragment extends Fragment {
    /**
     * The Constant REQUESTCODE_REGISTRATION.
     */
    public static final int REQUESTCODE_REGISTRATION = 11;

    /**
     * The Constant REQUESTCODE_USER.
     */
    public static final int REQUESTCODE_USER = 10;

    /**
     * The Constant USERID.
     */
    public static final String USERID = "userId";

    /**
     * The Constant TOKEN.
     */
    public static final String TOKEN = "token";

    /**
     * The Constant CUSTOMERID.
     */
    public static final String CUSTOMERID = "customerId";

    /**
     * The Constant USER_ID_KEY.
     */
    public static final String USER_ID_KEY = "USER_ID_KEY";

    /**
     * Loader 13 runs AddBasketToCustomerLoader with the guest authorization currently held by
     * BasketManager. It expects the bundle built by the profile callback with TOKEN, USERID and
     * CUSTOMERID filled in.
     */
    private final LoaderManager.LoaderCallbacks<BasketIdentification> addBasketToCustomerLoader = new LoaderManager.LoaderCallbacks<BasketIdentification>() {

        @Override
        public Loader<BasketIdentification> onCreateLoader(int i, Bundle bundle) {
            return new AddBasketToCustomerLoader(getActivity(), BasketManager.getInstance(getActivity()).getAuthorization(), bundle.getString(TOKEN), bundle.getString(USERID), bundle.getString(CUSTOMERID));
        }

        @Override
        public void onLoadFinished(Loader<BasketIdentification> loader, BasketIdentification basketIdentification) {
            //When we just merged a basket and logged in
            if (basketIdentification != null) {
                // A null result changes nothing on screen. Otherwise the customer token is read
                // again from its provider before it is stored.
                ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
                String token = component.getLoggedInCustomerTokenProvider().getLoggedInCustomerToken(getActivity());

                //Save the basket identification for the user
                BasketManager.getInstance(getActivity()).setBasketIdentification(basketIdentification);
                // Setting the customer token here also covers the case where the guest basket was
                // empty and the loader handed back the guest identification unchanged.
                BasketManager.getInstance(getActivity()).setAuthorization(token);

                //Go to website to start checkout
                gotoShipping(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<BasketIdentification> loader) {

        }
    };

    /**
     * userId is shared state between the two callbacks: it is captured in onCreateLoader so that
     * onLoadFinished can forward it to the merge loader.
     */
    private final LoaderManager.LoaderCallbacks<UserProfile> profileLoaderCallback = new LoaderManager.LoaderCallbacks<UserProfile>() {
        String userId;

        @Override
        public Loader<UserProfile> onCreateLoader(int i, Bundle bundle) {
            userId = bundle.getString(USER_ID_KEY);
            return new LoggedInCustomerProfileLoader(getActivity(), userId);
        }

        @Override
        public void onLoadFinished(Loader<UserProfile> loader, UserProfile userProfile) {
            ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
            String customerToken = component.getLoggedInCustomerTokenProvider().getLoggedInCustomerToken(getActivity());

            //If there is a token, merge the baskets of the user
            if (customerToken != null && userProfile != null) {
                // restartLoader replaces any earlier merge loader together with its arguments.
                // forceLoad is needed because AsyncTaskLoader does not start loading by itself
                // here.
                Bundle extras = new Bundle();
                extras.putString(TOKEN, customerToken);
                extras.putString(USERID, userId);
                extras.putSerializable(CUSTOMERID, userProfile.getCustomerId());
                getLoaderManager().restartLoader(13, extras, addBasketToCustomerLoader).forceLoad();
            } else {
                showButtons();
            }

        }

        @Override
        public void onLoaderReset(Loader<UserProfile> loader) {

        }
    };

    /**
     * Uses getView(), so it only works once onCreateView has returned the layout, which holds for
     * onActivityCreated and the later loader callbacks.
     */
    private void showButtons() {
        getView().findViewById(R.id.checkoutAsUser).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.checkoutRegistration).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.checkoutAsGuest).setVisibility(View.VISIBLE);

    }

    /**
     * Creates the and return an instance of CheckoutFragment.
     *
     * @return the checkout fragment
     */
    public static CheckoutFragment newInstance() {
        return new CheckoutFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_checkout_login, container, false);

        root.findViewById(R.id.checkoutAsUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoginActivity();
            }
        });

        root.findViewById(R.id.checkoutAsGuest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoShipping(true);
            }
        });

        root.findViewById(R.id.checkoutRegistration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRegistration();
            }
        });

        String title = ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.checkout_pay, "");
        SlidingActivity.showSissyBoyTitle(title, getActivity());
        if (SlidingActivity.isSissyBoy(getActivity())) {
            root.findViewById(R.id.pay_header).setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Started for a result so that onActivityResult can check again whether a customer is now
     * logged in.
     */
    private void startRegistration() {
        ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
        Intent intent = component.getCheckoutRegisterAccountFormIntent();
        startActivityForResult(intent, REQUESTCODE_REGISTRATION);
    }

    private void startLoginActivity() {
        ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
        Intent intent = component.getCheckoutLoginIntent();
        startActivityForResult(intent, REQUESTCODE_USER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getUserOrShowButtons();
    }

    /**
     * Both request codes rerun the same check and ignore resultCode and data. A cancelled login
     * simply shows the buttons again if no customer id is stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_USER) {
            getUserOrShowButtons();
        } else if (requestCode == REQUESTCODE_REGISTRATION) {
            getUserOrShowButtons();
        }
    }

    /**
     * initLoader reuses an existing profile loader and its first arguments if one is already
     * registered under PROFILE_LOADER_ID. forceLoad still triggers a fresh load.
     */
    private void getUserOrShowButtons() {
        ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
        String id = component.getCustomerIdProvider().getLoggedInCustomerId(getActivity());
        if (id != null) {
            Bundle args = new Bundle();
            args.putString(USER_ID_KEY, id);
            getLoaderManager().initLoader(LoaderConstants.PROFILE_LOADER_ID, args, profileLoaderCallback).forceLoad();
        } else {
            showButtons();
        }
    }

    /**
     * The checkout URL is the domain URI string with the provider's relative path appended, for
     * example a domain ending without a slash plus "/s/site/locale/shipping". Finishing the
     * activity removes the checkout choice screen from the back stack.
     */
    private void gotoShipping(boolean asGuest) {
        ApplicationComponent component = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(getActivity())).build();
        String checkoutUrl = component.getCheckoutUrlProvider().getCheckoutUrl(getActivity());
        Uri domain = Domain.getUri();
        String url = domain.toString().concat(checkoutUrl);
        startActivity(CookieWebActivity.createIntent(getActivity(), url, true, asGuest));
        getActivity().finish();
    }
}
