/*
 * Saves and returns a token string, given an Android context.
 */
package com.vf.app.account.service;

import android.content.Context;

public interface TokenStorage {

    void storeToken(Context context, String token);

    String getToken(Context context);

}
