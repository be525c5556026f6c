/*
 * Declares what the app reports to analytics: screen opens, clicks, auth steps, product views and
 * basket adds, loyalty vouchers and cancels, sort, filter, search and scan events, each given the
 * Android context needed to reach the tracker.
 */
package com.vf.app.analytics;

import android.app.Activity;
import android.content.Context;

import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.ProductSearchRefinement;

import java.util.List;

public interface AnalyticsService {
    /**
     * Index of the custom dimension that AnalyticsServiceImpl fills with a LoyaltyDimension name
     * on screen views.
     */
    int LOYALTY_DIMENSION = 1;

    /**
     * AnalyticsServiceImpl sends these names as event categories; the free-text click methods pick
     * one and send their argument as the action.
     */
    enum EventCategory {
        NAVIGATION,
        BANNER,
        PRODUCT,
        PRODUCTSET,
        CATEGORY,
        WISHLIST,
        LOYALTY,
        LOYALTY_CANCEL,
        AUTH,
        FILTER,
        SORT,
        CAROUSEL,
        SEARCH,
        SCANNER
    }


    enum EventAction {
        CLICK,
        LOGIN,
        LOGOUT,
        REGISTER,
        FORGOT_PASSWORD
    }


    /**
     * AnalyticsServiceImpl chooses MEMBER or NO_MEMBER from the stored loyalty flag.
     */
    enum LoyaltyDimension {
        MEMBER,
        NO_MEMBER
    }

    /**
     * Names sent as the action of a SCANNER event.
     */
    enum ScanType {
        PRODUCT,
        PICKUP_ORDER,
        CUSTOMER
    }

    void logOpenScreen(Trackable trackable, Activity activity);

    void logEvent(EventCategory category, EventAction action, Context context);

    void logNavigationClick(String nav, Context context);

    void logBannerClick(String banner, Context context);

    void logProductClick(String productId, Context context);

    void logAddWishlist(String productId, Context context);

    void logCarouselClick(String productId, Context context);

    void logLogin(Context context);

    void logLogout(Context context);

    void logRegister(Context context);

    void logForgotPassword(Context context);

    void logProductSetClick(String productSetId, Context context);

    void logProductCategoryClick(String productCategoryId, Context context);

    void logProductView(ProductDetail productDetail, Variant variant, String screenName, Context context);

    void logProductAddBasket(ProductDetail productDetail, Variant variant, Context context);

    void logLoyaltyVoucher(double basketValue, Context context);

    void logLoyaltyCancel(Context context);

    void logProductSort(Context context, String sortTerm);

    void logProductFilter(Context context, List<ProductSearchRefinement> allRefinements);

    void logSearch(Context context, String query, int numberOfResults);

    void logScan(Context context, ScanType scanType);
}
