package com.vf.app.checkout;

import android.content.Context;

/**
 * Provides the url of the checkout page
 */

public interface CheckoutUrlProvider {
    /**
     * CheckoutFragment appends the result to Domain.getUri(), so a path starting with "/" is
     * expected, not a full URL.
     */
    String getCheckoutUrl(Context context);
}
