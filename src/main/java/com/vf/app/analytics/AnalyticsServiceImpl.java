/*
 * Sends Google Analytics hits for the AnalyticsService calls, all through one Tracker that is
 * created on first use and then reused. Most event methods turn their arguments into a category
 * string and an action string and hand them to sendEvent, which builds an event hit and logs it;
 * screen views, product impressions, basket adds, loyalty cancels and searches build their own
 * hits. Screen views carry the loyalty state read from the auth storage as custom dimension
 * LOYALTY_DIMENSION. The tracker's screen name is set by logOpenScreen and logProductAddBasket and
 * stays on the tracker for the hits that follow.
 */
package com.vf.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.constants.LoggerConstants;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productsearch.models.ProductSearchRefinement;
import com.vf.app.productsearch.models.ProductSearchRefinementValue;

import java.util.List;

public class AnalyticsServiceImpl implements AnalyticsService {

    /**
     * Created lazily by getDefaultTracker and shared by every hit this instance sends, so a screen
     * name set on it carries over between hits.
     */
    private Tracker tracker;
    private static final String LOG_TAG = "AnalyticsServiceImpl";

    /**
     * Synchronized so that concurrent first calls build only one tracker; it is configured from
     * the global_tracker XML resource, and setDryRun(false) lets hits actually be dispatched.
     */
    public synchronized Tracker getDefaultTracker(Context context) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            GoogleAnalytics.getInstance(context).setDryRun(false);
            tracker = analytics.newTracker(R.xml.global_tracker);

        }
        return tracker;
    }

    @Override
    public void logOpenScreen(Trackable screen, Activity activity) {
        boolean loyaltyMember = ServiceFactory.getAuthStorage().isLoyaltyMember(activity);
        // The enum name becomes the dimension value, e.g. a loyalty member sends "MEMBER" in
        // dimension 1.
        LoyaltyDimension loyaltyDimension = loyaltyMember ?
                LoyaltyDimension.MEMBER : LoyaltyDimension.NO_MEMBER;
        Tracker t = getDefaultTracker(activity);

        // The screen name set below stays on the shared tracker, so later event hits from this
        // instance also carry it until another screen name is set.
        String screenName = screen.getTrackingName();
        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(LOYALTY_DIMENSION, loyaltyDimension.toString()).build());

        Log.i(LOG_TAG, LoggerConstants.TRACKING_SCREEN + screenName);

    }

    @Override
    public void logEvent(EventCategory category, EventAction action, Context context) {
        // Enum names become the strings, so (AUTH, LOGIN) sends the same category and action as
        // logLogin.
        this.sendEvent(category.toString(), action.toString(), context);
    }

    @Override
    public void logNavigationClick(String nav, Context context) {
        // Like the banner, product, wishlist and carousel clicks below, this uses a fixed category
        // and sends the caller's string unchanged as the action.
        String category = EventCategory.NAVIGATION.toString();
        this.sendEvent(category, nav, context);
    }

    @Override
    public void logBannerClick(String banner, Context context) {
        String category = EventCategory.BANNER.toString();
        this.sendEvent(category, banner, context);
    }

    @Override
    public void logProductClick(String productId, Context context) {
        String category = EventCategory.PRODUCT.toString();
        this.sendEvent(category, productId, context);
    }

    @Override
    public void logAddWishlist(String productId, Context context) {
        String category = EventCategory.WISHLIST.toString();
        this.sendEvent(category, productId, context);
    }

    @Override
    public void logCarouselClick(String productId, Context context) {
        String category = EventCategory.CAROUSEL.toString();
        this.sendEvent(category, productId, context);
    }

    @Override
    public void logLogin(Context context) {
        String category = EventCategory.AUTH.toString();
        String action = EventAction.LOGIN.toString();

        this.sendEvent(category, action, context);
    }

    @Override
    public void logLogout(Context context) {
        String category = EventCategory.AUTH.toString();
        String action = EventAction.LOGOUT.toString();

        this.sendEvent(category, action, context);
    }

    @Override
    public void logRegister(Context context) {
        String category = EventCategory.AUTH.toString();
        String action = EventAction.REGISTER.toString();

        this.sendEvent(category, action, context);
    }

    @Override
    public void logForgotPassword(Context context) {
        String category = EventCategory.AUTH.toString();
        String action = EventAction.FORGOT_PASSWORD.toString();

        this.sendEvent(category, action, context);
    }

    @Override
    public void logProductSetClick(String productSetId, Context context) {
        // A product set id goes out as the action under the PRODUCTSET category.
        String category = EventCategory.PRODUCTSET.toString();
        this.sendEvent(category, productSetId, context);
    }

    @Override
    public void logProductCategoryClick(String productCategoryId, Context context) {
        String category = EventCategory.CATEGORY.toString();
        this.sendEvent(category, productCategoryId, context);
    }

    @Override
    public void logProductView(ProductDetail productDetail, Variant variant, String screenName, Context context) {
        Product product = getProduct(variant, productDetail);

        Tracker tracker = getDefaultTracker(context);

        // The impression list is named after screenName, but the tracker's screen name is not
        // changed here, so the hit carries whichever screen name was last set.
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder()

                .addImpression(product, screenName);

        tracker.send(screenViewBuilder.build());

        Log.i(LOG_TAG, LoggerConstants.TRACKING_SCREEN + screenName);

    }

    @Override
    public void logProductAddBasket(ProductDetail productDetail, Variant variant, Context context) {
        Product product = getProduct(variant, productDetail);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_ADD);

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        Tracker tracker = getDefaultTracker(context);
        // This screen name remains on the shared tracker for the hits that follow, until
        // logOpenScreen sets another.
        tracker.setScreenName("BASKET_OVERVIEW_ACTIVITY");
        tracker.send(screenViewBuilder.build());

        // The log line names the product, while the hit itself carries the product and the add
        // action.
        Log.i(LOG_TAG, LoggerConstants.ADD_BASKET + productDetail.getName());

    }

    @Override
    public void logLoyaltyVoucher(double basketValue, Context context) {
        // The basket value becomes the action with two decimals, e.g. 19.5 becomes "19.50";
        // String.format uses the default locale, so the decimal separator can be a comma.
        sendEvent(EventCategory.LOYALTY.toString(), String.format("%.2f", basketValue), context);
    }

    @Override
    public void logLoyaltyCancel(Context context) {
        String category = EventCategory.LOYALTY_CANCEL.toString();

        Tracker tracker = getDefaultTracker(context);
        // Build and send an Event. An event needs an action, and a cancel has no other value.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(category).build());

        Log.i(LOG_TAG, LoggerConstants.TRACKING_EVENT + category);
    }

    @Override
    public void logProductSort(Context context, String sortTerm) {
        sendEvent(EventCategory.SORT.toString(), sortTerm, context);
    }

    @Override
    public void logProductFilter(Context context, List<ProductSearchRefinement> allRefinements) {
        if (allRefinements != null) {
            // Builds "attribute:value,value," for each refinement that has checked values and
            // joins them. Example: color with red and blue checked, size with none, and brand with
            // X checked give "color:red,blue,brand:X,", then "color:red,blue,brand:X" once the
            // last character is cut.
            StringBuffer filter = new StringBuffer();
            // iterate over refinements, get all checked attributes
            for (ProductSearchRefinement productSearchRefinement : allRefinements) {
                // Becomes true once this refinement's attribute id has been written, so the id
                // appears once before its values; a refinement with nothing checked adds nothing.
                boolean isFirst = false;
                for (ProductSearchRefinementValue v : productSearchRefinement.getProductSearchRefinementValues()) {
                    if (v.isChecked()) {
                        if (!isFirst) {
                            filter.append(productSearchRefinement.getAttributeId());
                            filter.append(":");
                            isFirst = true;
                        }
                        filter.append(v.getValue());
                        filter.append(",");
                    }
                }
            }
            String result = filter.toString();
            //send without the trailing comma

            if (result.length() > 0) {
                // A null list, or one with no checked values, sends no event.
                sendEvent(EventCategory.FILTER.toString(), result.substring(0, result.length() - 1), context);
            }
        }
    }

    @Override
    public void logSearch(Context context, String query, int numberOfResults) {
        Tracker tracker = getDefaultTracker(context);
        // Unlike sendEvent, this puts the query in the action and the result count in the event
        // value, and nothing is written to the log.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(EventCategory.SEARCH.toString())
                .setAction(query)
                .setValue(numberOfResults)
                .build());
    }

    @Override
    public void logScan(Context context, ScanType scanType) {
        String category = EventCategory.SCANNER.toString();
        // The ScanType name is the action, e.g. "PICKUP_ORDER".
        String action = scanType.toString();
        this.sendEvent(category, action, context);
    }

    /**
     * Shared path for most event methods: builds a category/action event on the default tracker
     * and logs it; the %S conversion upper-cases the action in the log line only.
     */
    private void sendEvent(String category, String action, Context context) {
        Tracker tracker = getDefaultTracker(context);
        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
        Log.i(LOG_TAG, LoggerConstants.TRACKING_EVENT + String.format("click: %s, action: %S", category, action));
    }

    private Product getProduct(Variant variant, ProductDetail productDetail) {
        // The variant supplies the id and, as the product variant, its color; the name and brand
        // come from the product detail.
        return new Product()
                .setId(variant.getProductId())
                .setName(productDetail.getName())
                .setBrand(productDetail.getBrand())
                .setVariant(variant.getColor());

    }

}
