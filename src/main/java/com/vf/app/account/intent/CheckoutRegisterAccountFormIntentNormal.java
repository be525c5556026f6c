/*
 * Opens RegisterAccountFormActivity, and the constructor adds the boolean extra "checkoutFlag" as
 * true, so the activity receives that flag.
 */
package com.vf.app.account.intent;

import android.content.Context;

import com.vf.app.account.RegisterAccountFormActivity;

public class CheckoutRegisterAccountFormIntentNormal extends CheckoutRegisterAccountFormIntent {
    public CheckoutRegisterAccountFormIntentNormal(Context packageContext) {
        super(packageContext, RegisterAccountFormActivity.class);
        putExtra("checkoutFlag", true);
    }
}
