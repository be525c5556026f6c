/*
 * Holds the shop and loyalty base Uris as static, mutable state that every caller shares;
 * setTestDomain points both at a single Uri.
 */
package com.vf.app.connector.config;

import android.net.Uri;

public class Domain {
    private static Uri uri = Uri.parse("https://www.shop.example");
    private static Uri loyaltyUri = Uri.parse("https://api0.spaaza.com/v1");

    private Domain() {

    }


    public static void setTestDomain(Uri testUri) {
        uri = testUri;
        loyaltyUri = testUri;
    }

    public static Uri getUri() {
        return uri;
    }

    public static String getUriString() {
        return uri.toString();
    }

    /**
     * RequestBuilder(String) copies the Uri when it is constructed, so only builders created after
     * this call use the new value.
     */
    public static void setUri(Uri uri) {
        Domain.uri = uri;
    }

    public static Uri getLoyaltyUri() {
        return loyaltyUri;
    }

    public static void setLoyaltyUri(Uri loyaltyUri) {
        Domain.loyaltyUri = loyaltyUri;
    }
}
