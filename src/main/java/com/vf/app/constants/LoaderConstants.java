/*
 * Integer IDs collected in one class. Each is a static final compile-time constant, so Java copies
 * the value into every class that reads it, and a changed value only takes effect in classes
 * recompiled against it. No two constants share a value. The set holds 1 to 29, 35 and 36; then
 * 100, 450, 500 and 600; then multiples of 1000 from 6000 up to 24000 with gaps; then 30000,
 * 40000, 50000, 55000 and 90000.
 */
package com.vf.app.constants;

public class LoaderConstants {

    public static final int CATEGORY_LIST_LOADER = 6;
    /**
     * Named as a range rather than an ID, yet 6000 is also the lowest of the thousand-step values,
     * and no other constant shares it.
     */
    public static final int CATEGORY_LIST_RANGE = 6000;
    public static final int PRODUCT_LOADER_ID = 1;
    public static final int COLOR_LOADER_ID = 2;
    public static final int SESSION_LOADER_ID = 3;
    /**
     * 35 sits apart from the run 1 to 29, so a new small ID has to avoid it and CMS_CONTENT's 36
     * as well as that run.
     */
    public static final int SESSION_GUESTLOADER_ID = 35;
    public static final int PROFILE_LOADER_ID = 4;
    public static final int PRODUCT_LIST_LOADER_ID = 5;
    public static final int LOOKS_LOADER_ID = 9;
    public static final int PRODUCT_SET_IMAGE_LOADER_ID = 7000;
    public static final int BASKETPRODUCTINFO_LOADER_ID = 10000;
    public static final int PRODUCT_SET_LOADER_ID = 7;
    public static final int PRODUCT_SET_PRODUCTS_LOADER_ID = 8;
    public static final int LOOKS_IMAGE_LOADER = 8000;
    public static final int WISHLIST_PRODUCTINFO_LOADER_ID = 12000;
    public static final int LOGIN_FORM_LOADER_ID = 10;
    public static final int MENU_PROFILE_LOADER_ID = 11;
    public static final int BASKET_IMAGE_LOADER_ID = 90000;
    public static final int BASKET_LOADER_ID = 12;
    public static final int GETBASKET_LOADER_ID = 13;
    public static final int CHANGEQUANTITY_LOADER_ID = 14;
    public static final int LOYALTY_LOADER_ID = 15;
    public static final int NATIVE_LOYALTY_CARD_LOADER_ID = 16;
    public static final int NATIVE_LOYALTY_CREATE_VOUCHER_ID = 17;
    public static final int NATIVE_LOYALTY_DELETE_VOUCHER_ID = 18;
    public static final int ORDER_LIST_LOADER_ID = 19;
    public static final int STORES_LOADER_ID = 20;
    public static final int PRODUCT_IMAGE_LOADER_ID = 22000;
    public static final int PRODUCT_IMAGE_PROMO_LOADER_ID = 30000;
    public static final int PRODUCT_LIST_IMAGE_LOADER_ID = 40000;
    public static final int PRODUCT_LIST_IMAGE_PROMO_LOADER_ID = 50000;
    public static final int PRODUCT_SWATCH_IMAGE_LOADER_ID = 55000;
    public static final int SHOPIMAGE_LOADER_ID = 22;
    public static final int ORDER_LOADER_ID = 21;
    public static final int REGISTER_LOADER_ID = 23;
    public static final int START_ACTIVITY_PROFILE_LOADER_ID = 26;
    public static final int GETBASKETOVERVIEW_LOADER_ID = 25;
    public static final int WISHLIST_LOADER_ID = 27;
    public static final int WISHLIST_COUNTLOADER_ID = 28;
    public static final int WISHLIST_DELETE_ITEM_LOADER_ID = 29;

    /**
     * Declaration order does not follow numeric order: 24 appears here after 29, and 21 comes
     * after 22 above. Check the whole class, not just the last line, before picking a new value.
     */
    public static final int RESET_PASSWORD_LOADER_ID = 24;
    public static final int BASKET_STORE_PURCHASE_LOADER_ID = 21000;
    public static final int EMPLOYEE_IMAGE_LOADER_ID = 500;
    public static final int STAFF_IMAGE_LOADER_ID = 600;
    public static final int EVENTIMAGE_LOADER_ID = 450;
    /**
     * Named as an offset rather than an ID; its value 100 still differs from every other constant
     * in this class.
     */
    public static final int BANNER_SEGMENT_OFFSET = 100;
    public static final int BANNERS_FRONTPAGE = 13000;
    public static final int BANNER = 14000;
    public static final int SELECT_LOGIN_REGISTER_IMAGE = 17000;
    public static final int SELECT_MEN_WOMEN_IMAGE = 16000;
    public static final int LOGIN_IMAGE = 18000;
    public static final int PRODUCT_SEARCH = 19000;
    public static final int USER_SCANNER_SEARCH = 24000;
    public static final int CATEGORYMANAGER_LIST_LOADER = 20000;
    public static final int BANNER_CAROUSEL_IMAGE = 15000;
	public static final int CMS_CONTENT = 36;
}
