/*
 * Hosts CheckoutFragment in the base layout's frame. On first creation it adds a new fragment
 * under FRAGMENT_TAG; after recreation it looks up the fragment the FragmentManager restored under
 * that tag instead of adding a second copy.
 */
package com.vf.app.checkout;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class CheckoutActivity extends SlidingActivity {

    private static final String FRAGMENT_TAG = "checkoutFragment";
    private CheckoutFragment checkoutFragment;


    public static Intent createIntent(final Context context) {
        return new Intent(context, CheckoutActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);
        // A non-null state means the fragment was already restored, so replacing it again would
        // discard that instance.
        if (savedInstanceState == null) {
            checkoutFragment = CheckoutFragment.newInstance();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, checkoutFragment, FRAGMENT_TAG);
            ft.commit();
        } else {
            checkoutFragment = (CheckoutFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    @Override
    public String getTrackingName() {
        return "CHECKOUT_ACTIVITY";
    }
}
