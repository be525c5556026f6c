/*
 * Holds the site and locale constants and the relative paths built from them, which are appended
 * to the domain Uri.
 */
package com.vf.app.connector.config;

/**
 * Configuration information for the Salesforce cloud api.
 *
 */
public class Config {
    public static final String SITE = "MAW";
    public static final String LOCALE = "nl_NL";

    /**
     * Resolves to s/Sites-MAW-Site/dw/shop/v16_4/.
     */
    public static final String API_PATH = "s/Sites-" + SITE +"-Site/dw/shop/v16_4/";
    public static final String PIPELINE_PATH = "on/demandware.store/Sites-"+SITE+"-Site/"+LOCALE+"/";

    public static final String OAUTH_LOGIN_PATH = "dw/oauth2/";

}
