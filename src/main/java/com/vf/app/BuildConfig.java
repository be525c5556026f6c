package com.vf.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.spaaza.myprice.maw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appMAW";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "3.0.8";
  public static final boolean ISA_APP = false;
  public static final String BASIC_AUTH_USER = "BASIC_AUTH_USER_PLACEHOLDER";
  public static final String BASIC_AUTH_PASS = "BASIC_AUTH_PASS_PLACEHOLDER";
  public static final String DOMAIN = "https://www.shop.example";
  public static final String URLSCHEME = "maw://";
  public static final String SITE = "MAW";
  public static final String EURLISTPRICES = "MAWSAP-eur-list-prices";
  public static final String EURSALEPRICES = "MAWSAP-eur-sale-prices";
  public static final String CLIENTID = "CLIENT_ID_PLACEHOLDER";
  /**
   * NON PRODUCTIE WEBSHOP ADRESSEN
   */
  public static final String STAGINGWEB = "https://staging-web.shop.example";
  public static final String APP_IDENTIFY_HEADER = "example-shop-app_platform:%s_platformversion:%s_appversion:3.0";
  public static final String APP_IDENTIFY_HEADER_NAME = "x-maw-app-agent";
  /**
   * If true, use staging-web instead of web
   */
  public static final String USE_STAGINGINDEBUG = "true";
  public static final String CATEGORIES = "root";
  public static final String RESULTSPERPAGE = "30";
  public static final String LIVELOYALTY = "https://api0.spaaza.com/v1";
  public static final String STAGINGLOYALTY = "https://apistage0.spaaza.com/v1";
  public static final String TVTESTDEVICE = "TEST_DEVICE_ID_PLACEHOLDER";
  public static final int HTTP_CLIENT_TIMEOUT = 10;
  public static final int REFRESH_TOKEN_IF_SMALLER_THAN = 900;
  public static final int REFRESH_OAUTH_TOKEN_IF_SMALLER_THAN = 60;
  public static final String ANALYTICS_SRC = "mobile_app";
  public static final String DB_NAME = "maw";
  /**
   * Default locale, fallback.
   */
  public static final String DEFAULT_LOCALE = "nl_NL";
  /**
   * Spaaza hostname
   */
  public static final String SPAAZA_HOSTNAME = "loyalty.shop.example";
  /**
   * Spaaza Campaign ID.
   */
  public static final String SPAAZA_CAMPAIGN_ID = "57";
  /**
   * Spaaza webview URL for Debug / BuildType
   */
  public static final String SPAAZA_DEBUG_WEBVIEW_URL = "http://loyalty-stage.shop.example/component/cashback";
  /**
   * Spaaza webview URL for Live / BuildType
   */
  public static final String SPAAZA_LIVE_WEBVIEW_URL = "https://loyalty.shop.example/component/cashback";
}
