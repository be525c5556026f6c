/*
 * Opens LoginFormActivity and always adds the boolean extra "checkoutFlag" set to true.
 */
package com.vf.app.account.intent;

import android.content.Context;

import com.vf.app.account.LoginFormActivity;

public class CheckoutLoginIntentNormal extends CheckoutLoginIntent {
    public CheckoutLoginIntentNormal(Context packageContext) {
        super(packageContext, LoginFormActivity.class);
        putExtra("checkoutFlag", true);
    }
}
