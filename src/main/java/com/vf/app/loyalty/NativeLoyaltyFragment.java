/*
 * Shows the signed-in user's loyalty card by chaining loaders: the profile loader (id 4) hands to
 * ProfileHandler, which starts the loyalty profile loader (15), whose handler starts the card
 * loader (16). Each handler picks one of four panels (error, not opted in, opted in with a balance
 * slider, or an active voucher), and the progress overlay sits on top while a load runs. The
 * slider picks an amount up to the saved balance, which the use button sends to the create-voucher
 * loader (17). Cancelling sends voucherKey to the delete loader (18), and on success the chain
 * restarts at the profile. The handlers share loyaltyProfile, totalBalance, chosenAmount and
 * voucherKey, and chosenAmount is carried across rotation in the saved state bundle.
 */
package com.vf.app.loyalty;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.models.UserProfile;
import com.vf.app.connector.config.Domain;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.i18n.LocalisationService;
import com.vf.app.loader.callback.GenericCallBack;
import com.vf.app.loader.callback.LoyaltyCardCallback;
import com.vf.app.loader.callback.LoyaltyCreateVoucherCallback;
import com.vf.app.loader.callback.LoyaltyDeleteVoucherCallback;
import com.vf.app.loader.callback.LoyaltyProfileCallback;
import com.vf.app.loader.callback.ProfileLoaderCallback;
import com.vf.app.loyalty.model.CreateVoucher;
import com.vf.app.loyalty.model.DeleteVoucher;
import com.vf.app.loyalty.model.LoyaltyCard;
import com.vf.app.loyalty.model.LoyaltyProfile;
import com.vf.app.loyalty.model.LoyaltyResponse;
import com.vf.app.loyalty.model.Voucher;
import com.vf.app.loyalty.service.QrEncoder;
import com.vf.app.menu.SlidingActivity;
import com.vf.app.views.AppSeekBar;
import com.vf.app.web.CookieWebActivity;

import java.util.List;

public class NativeLoyaltyFragment extends Fragment {

    /**
     * Bundle key that onSaveInstanceState writes chosenAmount under and onCreateView reads it back
     * from.
     */
    private static final String CHOSEN_AMOUNT_KEY = "chosenAmount";
    /**
     * Root of the inflated layout; every view lookup goes through it, so none of the show methods
     * or handlers can run before onCreateView has set it.
     */
    private View view;
    /**
     * Upper bound of the slider: totalBalance rounded up to a whole number in setupSlider, e.g.
     * 9.90 gives 10.
     */
    private int sliderMax = 0;
    /**
     * Amount picked for a voucher, never above totalBalance once handleProgressChange has run; the
     * use button passes it to the create-voucher loader.
     */
    private double chosenAmount = 0;
    /**
     * Prefix used when formatting amounts; setupSlider replaces this default with the card's
     * symbol, so showVoucherView on the basket-voucher path still uses the default.
     */
    private String currencySymbol = "€";
    /**
     * Key of the voucher currently shown, taken from the card's first basket voucher or from the
     * create response; the cancel button sends it to the delete loader, and it stays empty until
     * one of those sets it.
     */
    private String voucherKey = "";
    /**
     * Resolved id of the optional use-loyalty button; setUpButtons attaches its listener only when
     * this is above zero.
     */
    private int use_loyaltyId = 0;
    /**
     * Site segment placed into the path of the opt-in web page opened by the not-opted-in button.
     */
    private String SITE = "MAW";

    /**
     * Loader callbacks kept in fields so the reload button and the handlers can restart the same
     * chain; onResume and the delete handler recreate the first two.
     */
    private ProfileLoaderCallback profileLoaderCallback;
    private LoyaltyProfileCallback loyaltyProfileLoaderCallback;
    private LoyaltyCardCallback loyaltyCardCallback;
    private LoyaltyCreateVoucherCallback loyaltyCreateVoucherCallback;
    private LoyaltyDeleteVoucherCallback loyaltyDeleteVoucherCallback;


    /**
     * Saved amount from the card, set only when the card has no basket voucher; it decides whether
     * the slider is shown and caps chosenAmount.
     */
    private double totalBalance;
    /**
     * Set by LoyaltyHandler; the create and delete voucher callbacks are built with it, so those
     * buttons depend on the chain having reached the card step.
     */
    private LoyaltyProfile loyaltyProfile;

    public static NativeLoyaltyFragment newInstance() {
        return new NativeLoyaltyFragment();
    }

    /**
     * Restores the chosen amount for the voucher on rotation
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Restores a slider choice made before rotation; setupSlider later moves the slider to it
        // and caps it to the balance again.
        if (savedInstanceState != null && savedInstanceState.containsKey(CHOSEN_AMOUNT_KEY)) {
            chosenAmount = savedInstanceState.getDouble(CHOSEN_AMOUNT_KEY);
        }
        view = inflater.inflate(R.layout.fragment_native_loyalty, container, false);
        // Resolved here so that setUpButtons, called from onResume, can check whether the use
        // button exists before wiring it.
        use_loyaltyId = SlidingActivity.getOptionalId("use_loyalty", getActivity());
        return view;
    }

    /**
     * Sets up the buttons, callbacks and start the callbacks going to load the various bits of user profile information
     */
    @Override
    public void onResume() {
        super.onResume();
        // to ensure that the Spaaza account we get is always the most up to date one, this forces
        // the cached version to be removed from the cache
        ServiceFactory.getAuthService().removeLoggedInUserProfileFromCache(getActivity());

        // Hides every panel before the chain starts, so only the progress overlay is visible until
        // a handler picks a panel.
        showOnlyLoader();
        setUpButtons();

        // New callbacks and handlers are made on every resume; restartLoader with id 4 replaces
        // any earlier loader for that id, and forceLoad starts it at once instead of waiting for
        // the loader to load on its own.
        profileLoaderCallback = new ProfileLoaderCallback(getActivity(), new ProfileHandler());
        loyaltyProfileLoaderCallback = new LoyaltyProfileCallback(getActivity(),
                new LoyaltyHandler()
        );
        // Hack to automatically start loader :)
        getLoaderManager()
                .restartLoader(4, getArguments(), profileLoaderCallback)
                .forceLoad();
    }

    /**
     * Unlike showLoader, this also hides all four panels, leaving just the spinner.
     */
    private void showOnlyLoader() {
        showLoader();
        view.findViewById(R.id.loyalty_error).setVisibility(View.GONE);
        view.findViewById(R.id.voucher_screen).setVisibility(View.GONE);
        view.findViewById(R.id.opted_in).setVisibility(View.GONE);
        view.findViewById(R.id.not_opted_in).setVisibility(View.GONE);
    }

    /**
     * Re-enables the reload button, which its click handler disabled, and hides the spinner so the
     * retry button can be tapped.
     */
    private void showErrorView(int errorTextId) {
        ((TextView) view.findViewById(R.id.loyalty_error_text)).setText(errorTextId);
        view.findViewById(R.id.loyalty_load_button).setEnabled(true);

        view.findViewById(R.id.loyalty_error).setVisibility(View.VISIBLE);
        view.findViewById(R.id.voucher_screen).setVisibility(View.GONE);
        view.findViewById(R.id.loyalty_progress).setVisibility(View.GONE);
        view.findViewById(R.id.opted_in).setVisibility(View.GONE);
        view.findViewById(R.id.not_opted_in).setVisibility(View.GONE);
    }

    /**
     * Opted-in panel with balance and slider; called before setupSlider, which then fills the
     * slider area.
     */
    private void showOptInView() {
        view.findViewById(R.id.loyalty_error).setVisibility(View.GONE);
        view.findViewById(R.id.voucher_screen).setVisibility(View.GONE);
        view.findViewById(R.id.loyalty_progress).setVisibility(View.GONE);
        view.findViewById(R.id.not_opted_in).setVisibility(View.GONE);

        view.findViewById(R.id.opted_in).setVisibility(View.VISIBLE);
    }

    /**
     * Shown when the profile reports no opt-in; the loyalty loaders are not started in that case.
     */
    private void showNotOptInView() {
        view.findViewById(R.id.opted_in).setVisibility(View.GONE);
        view.findViewById(R.id.voucher_screen).setVisibility(View.GONE);
        view.findViewById(R.id.loyalty_error).setVisibility(View.GONE);
        view.findViewById(R.id.loyalty_progress).setVisibility(View.GONE);

        view.findViewById(R.id.not_opted_in).setVisibility(View.VISIBLE);
    }

    /**
     * Formats the amount with two decimals after the currency, e.g. 12.5 becomes "€ 12.50", and
     * inserts it into the localised wrapper text; String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    private void showVoucherView(double voucherAmount) {
        TextView amount = (TextView) view.findViewById(R.id.loyalty_amount);
        String voucherAmountText = currencySymbol + " " + String.format("%.2f", voucherAmount);
        String textResource = ServiceFactory.getLocalisationService()
                .getTextResource(getActivity(), R.string.loyalty_used_wrapper, "");
        amount.setText(String.format(textResource, voucherAmountText));

        view.findViewById(R.id.opted_in).setVisibility(View.GONE);
        view.findViewById(R.id.loyalty_error).setVisibility(View.GONE);
        view.findViewById(R.id.loyalty_progress).setVisibility(View.GONE);
        view.findViewById(R.id.not_opted_in).setVisibility(View.GONE);

        view.findViewById(R.id.voucher_screen).setVisibility(View.VISIBLE);
    }

    /**
     * Below a balance of 1 only the no-balance message is shown and the bar and use button are
     * hidden; the slider itself is wired only when the layout has a balance_bar, found by name at
     * runtime.
     */
    private void setupSlider(String currencySymbol) {
        // show no balance if user has no balanceTotal
        if (totalBalance < 1) {
            view.findViewById(R.id.loyalty_no_balance).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.loyalty_no_balance).setVisibility(View.GONE);
        }

        int balance_bar = SlidingActivity.getOptionalId("balance_bar", getActivity());
        if (balance_bar > 0) {
            int points_slider = SlidingActivity.getOptionalId("points_slider", getActivity());
            final int progress_textview = SlidingActivity.getOptionalId(
                    "progress_textview",
                    getActivity()
            );
            // Resolved again here because this method hides or shows the use button by this id.
            use_loyaltyId = SlidingActivity.getOptionalId("use_loyalty", getActivity());

            // Stored so handleProgressChange and showVoucherView format later amounts with the
            // card's symbol.
            this.currencySymbol = currencySymbol;
            if (totalBalance < 1) {
                view.findViewById(balance_bar).setVisibility(View.GONE);
                view.findViewById(use_loyaltyId).setVisibility(View.GONE);
            } else {
                view.findViewById(balance_bar).setVisibility(View.VISIBLE);
                // Get maximum value for slider and ceil it so that ex 9.90 becomes 10 and user can actually select whole amount
                sliderMax = (int) Math.ceil(totalBalance);
                // Update textview with the chosen amount
                final AppSeekBar pointsSlider = (AppSeekBar) view.findViewById(points_slider);
                final TextView progressTextView = (TextView) view.findViewById(progress_textview);
                Button useLoyaltyButton = (Button) view.findViewById(use_loyaltyId);
                // Starts hidden; handleProgressChange shows it once the chosen amount is above
                // zero.
                useLoyaltyButton.setVisibility(View.GONE);
                progressTextView.setText(String.format("%.2f", chosenAmount));

                // set on progress change listener
                pointsSlider.setMax(sliderMax);
                // Every progress change, whether user-driven or not, goes through
                // handleProgressChange, which keeps chosenAmount and the label in step with the
                // slider.
                pointsSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar,
                            int progress,
                            boolean userInitiated
                    ) {
                        handleProgressChange(
                                (AppSeekBar) seekBar,
                                progress,
                                progress_textview
                        );
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {}
                });
                // A restored amount is rounded up to a slider step, e.g. 9.90 becomes 10;
                // handleProgressChange then caps it back to a balance of 9.90.
                int progress;
                progress = (int) Math.ceil(chosenAmount);
                pointsSlider.setProgress(progress);

                // update textview below slider
                handleProgressChange(pointsSlider, progress, progress_textview);

                // set the position of the progress
                Handler handler = new Handler();
                // Places the thumb label again 100 ms later on this thread's looper, after the
                // slider has had time to lay out with its new max and progress.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pointsSlider.setThumbTextPosition(progressTextView);
                    }
                }, 100);
            }
        }
    }

    /**
     * Turns a whole-number slider position into chosenAmount: positions past the balance use the
     * exact balance, so with 9.90 saved, position 10 gives 9.90 while position 9 gives 9.0.
     */
    private void handleProgressChange(
            AppSeekBar pointsSlider,
            int progress,
            int progress_textview
    ) {
        TextView progressTextView = (TextView) view.findViewById(progress_textview);
        Button useLoyaltyButton = (Button) view.findViewById(use_loyaltyId);
        pointsSlider.setThumbTextPosition(progressTextView);
        if (progress > totalBalance) {
            chosenAmount = totalBalance;
        } else {
            chosenAmount = progress;
        }
        String s = currencySymbol + " " + String.format("%.2f", chosenAmount);
        progressTextView.setText(s);

        // At zero the use button is hidden, so a voucher can only be asked for with a positive
        // amount.
        if (chosenAmount > 0) {
            useLoyaltyButton.setVisibility(View.VISIBLE);
            String textResource = ServiceFactory.getLocalisationService()
                    .getTextResource(getActivity(), R.string.loyalty_use, "");
            // The localised text receives the symbol and the amount as its two format arguments.
            useLoyaltyButton.setText(String.format(textResource, currencySymbol, chosenAmount));
        } else {
            useLoyaltyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up click listeners on the not_opted_in_button, loyalty_load_button,
     * the use loyalty button (if present) and loyalty_cancel
     */
    private void setUpButtons() {

        // Opens the opt-in page in CookieWebActivity; the address is the Domain root plus a path
        // built from SITE, the current locale and the page name.
        view.findViewById(R.id.not_opted_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String localisationParameters = String.format(
                        "/on/demandware.store/Sites-%s-Site/%s/%s",
                        SITE,
                        ServiceFactory.getLocalisationService().getCurrentLocale(),
                        "Newsletter-Subscriptions"
                );
                Uri subscribeUrl = Domain.getUri();
                String activateUrl = subscribeUrl.toString().concat(localisationParameters);
                Intent intent = CookieWebActivity.createIntent(
                        getActivity(),
                        activateUrl,
                        true,
                        false
                );
                getActivity().startActivity(intent);
            }
        });

        // Retry: the button is disabled until showErrorView re-enables it, the loyalty cache is
        // cleared so nothing stale is reused, and the chain restarts at the profile loader.
        view.findViewById(R.id.loyalty_load_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoader();
                view.findViewById(R.id.loyalty_load_button).setEnabled(false);
                ServiceFactory.getLoyaltyService().clearCache(getActivity());
                getLoaderManager()
                        .restartLoader(
                                4,
                                getArguments(),
                                profileLoaderCallback
                        )
                        .forceLoad();

            }
        });

        // Skipped when the layout has no use button, because use_loyaltyId is then not above zero.
        if (use_loyaltyId > 0) {
            final Button useLoyaltyButton = (Button) view.findViewById(use_loyaltyId);
            useLoyaltyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView errorMessage = (TextView) view.findViewById(R.id.error_message);
                    errorMessage.setText("");
                    errorMessage.setVisibility(View.GONE);
                    // Amounts under one cent are refused with a message and no request; the
                    // message is cleared first on every tap so an old one does not linger.
                    if (chosenAmount < 0.01) {
                        errorMessage.setText(R.string.loyalty_zero);
                        errorMessage.setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(use_loyaltyId).setEnabled(false);
                        showLoader();
                        // The callback captures loyaltyProfile and chosenAmount at tap time;
                        // LoyaltyCreateVoucherHandler re-enables the button when the result
                        // arrives.
                        loyaltyCreateVoucherCallback = new LoyaltyCreateVoucherCallback(
                                getActivity(),
                                new LoyaltyCreateVoucherHandler(),
                                loyaltyProfile,
                                chosenAmount
                        );
                        useLoyaltyButton.setEnabled(false);
                        getLoaderManager()
                                .restartLoader(
                                        17,
                                        getArguments(),
                                        loyaltyCreateVoucherCallback
                                )
                                .forceLoad();
                    }
                }
            });
        }

        // Cancel clears the loyalty cache first, then deletes the current voucher by voucherKey; a
        // successful delete reloads the whole chain.
        view.findViewById(R.id.loyalty_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoader();
                ServiceFactory.getLoyaltyService().clearCache(getActivity());
                loyaltyDeleteVoucherCallback = new LoyaltyDeleteVoucherCallback(
                        getActivity(),
                        new LoyaltyDeleteVoucherHandler(),
                        loyaltyProfile,
                        voucherKey
                );
                // The loader starts itself; a forceLoad here would send the delete twice, and the
                // second one fails because the voucher is gone.
                getLoaderManager()
                        .restartLoader(
                                18,
                                getArguments(),
                                loyaltyDeleteVoucherCallback
                        );

            }
        });
    }

    /**
     * Brings the spinner in front of whatever panel is visible without hiding that panel.
     */
    private void showLoader() {
        View progressView = view.findViewById(R.id.loyalty_progress);
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    /**
     * Save the amount for a voucher on rotation
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the slider choice is saved; everything else is reloaded by onResume.
        outState.putDouble(CHOSEN_AMOUNT_KEY, chosenAmount);
    }

    /**
     * Looks at the user profile to see if the user has spaaza opt in or not, if yes call the loyalty profile else showNotOptInView or showErrorView.
     */
    private class ProfileHandler implements GenericCallBack<UserProfile> {
        @Override
        public void handleResult(UserProfile userProfile) {
            // A null profile means the load failed, so the chain stops with the load error.
            if (userProfile == null) {
                showErrorView(R.string.loyalty_load_error);
            } else {
                // Blank or missing names become a single space so the substring calls for the
                // initials cannot fail; e.g. first name "Ann" with an empty last name gives
                // initials "A ".
                if (userProfile.getFirstName() == null || userProfile.getFirstName().length() < 1) {
                    userProfile.setFirstName(" ");
                }
                if (userProfile.getLastName() == null || userProfile.getLastName().length() < 1) {
                    userProfile.setLastName(" ");
                }

                // Fill in first name and last name and initials
                LocalisationService localisationService = ServiceFactory.getLocalisationService();
                String first_name_text = localisationService.getTextResource(
                        getActivity(),
                        R.string.loyalty_first_name_wrapper,
                        ""
                );
                String last_name_text = localisationService.getTextResource(
                        getActivity(),
                        R.string.loyalty_last_name_wrapper,
                        ""
                );
                ((TextView) view.findViewById(R.id.first_name)).setText(String.format(
                        first_name_text,
                        userProfile.getFirstName()
                ));
                ((TextView) view.findViewById(R.id.last_name)).setText(String.format(
                        last_name_text,
                        userProfile.getLastName()
                ));
                // The same initials are shown on the opted-in, voucher and error panels.
                String initials =
                        userProfile.getFirstName().substring(0, 1) + userProfile.getLastName()
                                .substring(0, 1);
                ((TextView) view.findViewById(R.id.initials)).setText(initials);
                ((TextView) view.findViewById(R.id.initials_voucher)).setText(initials);
                ((TextView) view.findViewById(R.id.initials_error)).setText(initials);

                // Toggle if user has opt in or not
                if (!userProfile.isSpaazaOptIn()) {
                    // Users without the opt-in flag stop here; otherwise the loyalty profile
                    // loader (id 15) continues the chain.
                    showNotOptInView();
                } else {
                    getLoaderManager()
                            .restartLoader(
                                    15,
                                    getArguments(),
                                    loyaltyProfileLoaderCallback
                            )
                            .forceLoad();
                }

            }
        }

    }

    /**
     * Stores the loyalty profile for the voucher buttons and starts the card loader (id 16) with
     * it; a null result shows the load error instead.
     */
    private class LoyaltyHandler implements GenericCallBack<LoyaltyProfile> {
        @Override
        public void handleResult(LoyaltyProfile loyaltyProfile) {
            if (loyaltyProfile != null) {
                NativeLoyaltyFragment.this.loyaltyProfile = loyaltyProfile;
                loyaltyCardCallback = new LoyaltyCardCallback(
                        getActivity(),
                        NativeLoyaltyFragment.this.loyaltyProfile,
                        new LoyaltyCardHandler()
                );
                getLoaderManager()
                        .restartLoader(
                                16,
                                getArguments(),
                                loyaltyCardCallback
                        )
                        .forceLoad();
            } else {
                showErrorView(R.string.loyalty_load_error);
            }
        }

    }

    private class LoyaltyCardHandler implements GenericCallBack<LoyaltyResponse<LoyaltyCard>> {
        @Override
        public void handleResult(LoyaltyResponse<LoyaltyCard> loyaltyCardResponse) {
            // A null response, an error response or missing data all show the same load error.
            if (loyaltyCardResponse == null
                    || loyaltyCardResponse.isErrorResponse()
                    || loyaltyCardResponse.getData() == null) {
                showErrorView(R.string.loyalty_load_error);
            } else {
                LoyaltyCard loyaltyCard = loyaltyCardResponse.getData();
                // Generate QR code
                try {
                    // The QR code encodes the loyalty id and goes to both the opted-in and voucher
                    // panels; if encoding fails, the images are left unset and the rest of the
                    // screen still loads.
                    Bitmap bitmap = QrEncoder.encodeAsBitmap(loyaltyCard.getLoyaltyId());
                    ImageView qrCodeImageView = (ImageView) view.findViewById(R.id.qr_code);
                    ImageView qrCodeVoucherImageView = (ImageView) view.findViewById(R.id.qr_code_voucher);
                    qrCodeImageView.setImageBitmap(bitmap);
                    qrCodeVoucherImageView.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    // ignore QR code exception
                }

                // Activate the right view
                List<Voucher> vouchers = loyaltyCard.getBasketVouchers();
                // Only the first basket voucher is used: its key is kept for cancelling and the
                // voucher panel is shown; totalBalance is not updated on this path.
                if (vouchers.size() > 0) {
                    Voucher currentVoucher = vouchers.get(0);
                    voucherKey = currentVoucher.getVoucherKey();
                    ((TextView) view.findViewById(R.id.loyalty_number_voucher)).setText(String.format(
                            ServiceFactory.getLocalisationService().getTextResource(getActivity(), R.string.loyalty_number, ""),
                            loyaltyCard.getLoyaltyId()));
                    showVoucherView(currentVoucher.getVoucherAmount());
                } else {
                    // No voucher in the basket: store the balance, fill in the number and credit
                    // texts, then show the opted-in panel with the slider.
                    totalBalance = loyaltyCard.getTotalSavedAmount();
                    LocalisationService localisationService = ServiceFactory.getLocalisationService();
                    TextView number = (TextView) view.findViewById(R.id.loyalty_number);
                    TextView numberVoucher = (TextView) view.findViewById(R.id.loyalty_number_voucher);
                    TextView credit = (TextView) view.findViewById(R.id.loyalty_credit);

                    // Fill in Loyalty number and balance pot
                    String loyalty_number_text = localisationService.getTextResource(
                            getActivity(),
                            R.string.loyalty_number,
                            ""
                    );
                    String loyaltyIdString = String.format(
                            loyalty_number_text,
                            loyaltyCard.getLoyaltyId()
                    );
                    number.setText(loyaltyIdString);
                    numberVoucher.setText(loyaltyIdString);

                    String loyalty_credit_text = localisationService.getTextResource(
                            getActivity(),
                            R.string.loyalty_credit,
                            ""
                    );

                    // The credit text receives the card's currency symbol and saved amount as its
                    // two format arguments.
                    String creditString = String.format(
                            loyalty_credit_text,
                            loyaltyCard.getCurrencySymbol(),
                            loyaltyCard.getTotalSavedAmount()
                    );
                    credit.setText(creditString);

                    showOptInView();
                    // Runs after totalBalance is set above, because setupSlider reads it for
                    // visibility and the slider maximum.
                    setupSlider(loyaltyCard.getCurrencySymbol());
                }
            }
        }
    }

    /**
     * Called when we create a voucher, if CreateVoucher == null or is Error or .getData() == null call showErrorView else call showVoucherView and store the voucher key.
     */
    private class LoyaltyCreateVoucherHandler
            implements GenericCallBack<LoyaltyResponse<CreateVoucher>> {
        @Override
        public void handleResult(LoyaltyResponse<CreateVoucher> loyaltyResponse) {
            // Re-enables the use button whatever the outcome, undoing the disable done in its
            // click handler.
            view.findViewById(use_loyaltyId).setEnabled(true);
            if (loyaltyResponse == null
                    || loyaltyResponse.isErrorResponse()
                    || loyaltyResponse.getData() == null) {
                showErrorView(R.string.loyalty_use_error);
            } else {
                // Builds a component for each call just to reach the analytics service for logging
                // the voucher amount.
                ApplicationComponent component = DaggerApplicationComponent
                        .builder()
                        .applicationModule(new ApplicationModule(getActivity()))
                        .build();
                component
                        .getAnalyticsService()
                        .logLoyaltyVoucher(
                                loyaltyResponse.getData().getVoucherAmount(),
                                getActivity()
                        );

                // The voucher panel shows the amount the server returned, which may differ from
                // chosenAmount, and the new key is stored so cancel can delete this voucher.
                showVoucherView(loyaltyResponse.getData().getVoucherAmount());
                voucherKey = loyaltyResponse.getData().getVoucherKey();
            }

        }
    }

    /**
     * if DeleteVoucher == null or is Error call showErrorView else log the cancellation and reload the user profile.
     */
    private class LoyaltyDeleteVoucherHandler
            implements GenericCallBack<LoyaltyResponse<DeleteVoucher>> {
        @Override
        public void handleResult(LoyaltyResponse<DeleteVoucher> loyaltyDeleteResponse) {
            // Only null and error responses are treated as failures; the response data is not
            // read.
            if (loyaltyDeleteResponse == null || loyaltyDeleteResponse.isErrorResponse()) {
                showErrorView(R.string.loyalty_delete_error);
            } else {
                ApplicationComponent component = DaggerApplicationComponent
                        .builder()
                        .applicationModule(new ApplicationModule(getActivity()))
                        .build();
                component.getAnalyticsService().logLoyaltyCancel(getActivity());
                // Fresh callbacks are made and the chain restarts at the profile loader, so the
                // screen is rebuilt from the data after the delete.
                profileLoaderCallback = new ProfileLoaderCallback(
                        getActivity(),
                        new ProfileHandler()
                );
                loyaltyProfileLoaderCallback = new LoyaltyProfileCallback(
                        getActivity(),
                        new LoyaltyHandler()
                );
                // Hack to automatically start loader :)
                getLoaderManager()
                        .restartLoader(
                                4,
                                getArguments(),
                                profileLoaderCallback
                        )
                        .forceLoad();
            }

        }
    }
}
