/*
 * Gives a context-based lookup of the signed-in customer's token.
 */
package com.vf.app.account.service;

import android.content.Context;

public interface LoggedInCustomerTokenProvider {

    String getLoggedInCustomerToken(Context context);

}
