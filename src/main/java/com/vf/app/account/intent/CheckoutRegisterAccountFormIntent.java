/*
 * Intent base class for checkout registration intents; it passes the context and target class
 * through unchanged.
 */
package com.vf.app.account.intent;

import android.content.Context;
import android.content.Intent;

public abstract class CheckoutRegisterAccountFormIntent extends Intent {
    public CheckoutRegisterAccountFormIntent(Context packageContext, Class<?> cls) {
        super(packageContext, cls);
    }
}
