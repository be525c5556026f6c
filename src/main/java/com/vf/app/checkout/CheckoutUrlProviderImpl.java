/*
 * Builds the relative shipping page path by putting Config.SITE and the current locale into
 * "/s/%s/%s/shipping", so site "shop" and locale "en" give "/s/shop/en/shipping".
 */
package com.vf.app.checkout;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.connector.config.Config;

public class CheckoutUrlProviderImpl implements CheckoutUrlProvider {
    @Override
    public String getCheckoutUrl(Context context) {
        String checkoutPage = "/s/%s/%s/shipping";
        String sitesFolder = Config.SITE;
        String locale = ServiceFactory.getLocalisationService().getCurrentLocale();
        String url = String.format(checkoutPage, sitesFolder, locale);
        return url;
    }
}
