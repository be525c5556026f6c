/*
 * Shows the reset-password form fragment inside the base layout of the sliding-menu activity.
 */
package com.vf.app.account;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vf.app.R;
import com.vf.app.menu.SlidingActivity;

public class ResetPasswordFormActivity extends SlidingActivity {

    private static final String TAG_RESET_PASSWORD_FORM_FRAGMENT = "resetPasswordFormFragment";
    private ResetPasswordFormFragment resetPasswordFormFragment;

    public static Intent createIntent(Context context) {
        Intent result = new Intent(context, ResetPasswordFormActivity.class);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_base);

        // On first creation the fragment is added with a tag; after recreation the fragment
        // manager has already restored it, so it is found by that tag instead of adding a second
        // copy.
        if (savedInstanceState == null) {
            resetPasswordFormFragment = ResetPasswordFormFragment.newInstance();

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.frame, resetPasswordFormFragment,
                    TAG_RESET_PASSWORD_FORM_FRAGMENT);
            ft.commit();

        } else {
            resetPasswordFormFragment = (ResetPasswordFormFragment) getFragmentManager()
                    .findFragmentByTag(TAG_RESET_PASSWORD_FORM_FRAGMENT);
        }
    }

    @Override
    public String getTrackingName() {
        // Fixed name that identifies this screen for tracking.
        return "RESET_PASSWORD_FORM_ACTIVITY";
    }

}
