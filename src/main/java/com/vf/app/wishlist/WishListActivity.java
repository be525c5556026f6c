/*
 * Shows the wishlist fragment only for a logged-in customer with a valid token, and otherwise
 * sends the user to the login screen first. The fragment is created on first creation or after a
 * successful login, and found again by its tag when the system recreates the activity. A failed or
 * cancelled login closes the screen.
 */
package com.vf.app.wishlist;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.LoginFormActivity;
import com.vf.app.account.service.AuthService;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.menu.SlidingActivity;

public class WishListActivity extends SlidingActivity {


    private WishListFragment wishListFragment;
    private static final int REQUESTCODE_USER = 15;
    private static final String TAG_WISHLIST_FRAGMENT = "wishListFragment";

    public static Intent createIntent(Context context){
        Intent result = new Intent(context, WishListActivity.class);
        return  result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);

        ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(WishListActivity.this))
                .build();

        // A null customer id, a null token, or a token state other than OK all lead to login; the
        // wishlist fragment is then added only from onActivityResult.
        String userId = applicationComponent.getCustomerIdProvider().getLoggedInCustomerId(this);
        String token = applicationComponent.getLoggedInCustomerTokenProvider().getLoggedInCustomerToken(this);
        AuthService.TokenState tokenState = ServiceFactory.getAuthService().getTokenState(token);
        if(userId == null || token == null || !tokenState.equals(AuthService.TokenState.OK)) {
            startLoginActivity();
        } else {
            if(savedInstanceState == null) {
                startNewWishListFragment();
            } else {
                // After a recreate the fragment manager has already restored the fragment, so it
                // is looked up by the same tag used when it was added, instead of adding a second
                // one.
                wishListFragment = (WishListFragment) getFragmentManager().findFragmentByTag(TAG_WISHLIST_FRAGMENT);
            }
        }

        // The title is set on both paths, including while the login screen is being opened.
        String title = getString(R.string.wishlist);
        showSissyBoyTitle(title, this);
    }


    private void startNewWishListFragment() {
        wishListFragment = WishListFragment.newInstance();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // replace swaps out whatever sits in the frame, so calling this after login still leaves a
        // single fragment there.
        ft.replace(R.id.frame, wishListFragment, TAG_WISHLIST_FRAGMENT);
        ft.commit();
    }

    @Override
    public String getTrackingName() {
        return "WISHLIST_ACTIVITY";
    }

    private void startLoginActivity() {
        Intent intent = LoginFormActivity.createIntentForCheckout(this);
        startActivityForResult(intent, REQUESTCODE_USER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen reports a successful login with RESULT_OK, or with result code 1
        // (RESULT_FIRST_USER) when it saved the credentials
        if (requestCode == REQUESTCODE_USER && (resultCode == RESULT_FIRST_USER || resultCode == RESULT_OK)) {
            startNewWishListFragment();
        } else {
            finish();
        }
    }
}
