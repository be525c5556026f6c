package com.vf.app.checkout;

import android.content.Context;

import com.vf.app.ServiceFactory;

public class CheckoutUrlProviderImpl implements CheckoutUrlProvider {
    @Override
    public String getCheckoutUrl(Context context) {
        String checkoutPage = "/s/%s/%s/shipping";
        String sitesFolder = "MAW";
        String locale = ServiceFactory.getLocalisationService().getCurrentLocale();
        // For example, with the locale "en" the result is "/s/MAW/en/shipping".
        String url = String.format(checkoutPage, sitesFolder, locale);
        return url;
    }
}
