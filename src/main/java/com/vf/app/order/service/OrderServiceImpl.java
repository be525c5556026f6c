/*
 * Loads orders from a remote API through OkHttp, parses the JSON with ParseUtils and enriches the
 * parsed orders. The list path first checks a cache keyed per user. On a miss it requests, parses,
 * relabels loyalty discounts and stores the result. The single-order path gets the customer id and
 * HTTP client from a freshly built Dagger component, then requests, parses, fills basket item
 * details from the product service and relabels discounts, with no caching. Failures are logged
 * and returned as an empty list or null rather than thrown.
 */
package com.vf.app.order.service;

import android.content.Context;
import android.util.Log;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.models.Image;
import com.vf.app.models.ImageGroup;
import com.vf.app.order.model.Discount;
import com.vf.app.order.model.Order;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productdetails.models.Variant;
import com.vf.app.productset.models.ProductSet;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class OrderServiceImpl extends CachingBase<List<Order>> implements OrderService {

/**
 * The user id is formatted into this path, which is then appended to Config.API_PATH; user id "42"
 * gives "/customers/42/orders".
 */
public static final String ORDERS_OPERATION = "/customers/%s/orders";
    public static final String ORDER_OPERATION = "/orders/%s";

    public static final String LOG_TAG = "OrderServiceImpl";

    /**
     * Prefix of the cache key; the user id is appended, so each customer has their own entry.
     */
    public static final String CACHE_KEY = "LAST_TEN_ORDERS";

    public OrderServiceImpl() {

        super(1, 6 * 60);
    }

	@Override
	public List<Order> getLastTenOrdersForLoggedInCustomer(Context context) {

		// The key joins the prefix and the user id, for example "LAST_TEN_ORDERS42". A hit returns
		// the cached list without any network call.
		List<Order> orders = getItemFromCache(CACHE_KEY + ServiceFactory.getAuthStorage().getUserId(context));
		
		if (orders != null) {
			
			return orders;
		}

		String userId = ServiceFactory.getAuthStorage().getUserId(context);
		
		// With no logged-in user an immutable empty list is returned and nothing is cached.
		if (userId == null) {

			  Log.e(LOG_TAG, "FAILURE getting userid ");

	          return Collections.emptyList();
		}
		
		String url = String.format(ORDERS_OPERATION, userId);
		
		RequestBuilder builder = new RequestBuilder(Config.API_PATH + url);

        builder.addGetParameter("client_id", "YOUR_CLIENT_ID");

        Response serviceResponse = null;

        try {

            // execute() blocks the calling thread until the response arrives. Any exception while
            // building or running the call becomes an empty list.
            serviceResponse = ServiceFactory.getHttpClientFactory().getSecureClient(context).newCall(builder.get().build(false)).execute();

        } catch (Exception e) {

            Log.e(LOG_TAG, "FAILURE execute request "+e.toString(), e);

            return Collections.emptyList();
        }

        // A non-2xx response is closed here to release its connection before returning the empty
        // list.
        if (!serviceResponse.isSuccessful()) {

            Log.e(LOG_TAG, "FAILURE execute request ");

            serviceResponse.close();

            return Collections.emptyList();
        }

        JSONObject ordersJson = null;

        try {

        	// body().string() reads the whole body and closes it. A parse failure is only logged,
        	// so ordersJson stays null and goes on to the fault check.
        	ordersJson = new JSONObject(serviceResponse.body().string());
            
        } catch (Exception e) {

            Log.e(LOG_TAG, "FAILURE deserializing json " + e.toString(), e);

        }

        // A fault response returns without caching, so the next call tries the network again.
        if (ParseUtils.isFaultResponse(ordersJson)) {

            return Collections.emptyList();
        }


        orders = ParseUtils.parseOrderListFromJson(ordersJson);

        // The discount texts are relabelled before caching, so later cache hits already carry the
        // localised description.
        for (Order order:orders)
        {
            parseLoyaltyDescription(order, context);
        }

		putItemInCache(CACHE_KEY + userId, orders);

		return orders;
	}
	

    @Override
    public Order getOrder(Context context, String orderID) {


        // A new component is built on every call. Its customer id provider, not the auth storage
        // used by the list path, supplies the user id.
        ApplicationComponent applicationComponent = DaggerApplicationComponent.builder().applicationModule(new ApplicationModule(context)).build();
        String userId = applicationComponent.getCustomerIdProvider().getLoggedInCustomerId(context);

        if (userId == null) {

            Log.e(LOG_TAG, "FAILURE getting userid ");

            return null;
        }

        // The user id is only checked for presence; the URL uses orderID alone, so "A100" gives
        // "/orders/A100".
        String url = String.format(ORDER_OPERATION, orderID);

        RequestBuilder builder = new RequestBuilder(Config.API_PATH + url);

        builder.addGetParameter("client_id", "YOUR_CLIENT_ID");

        Response serviceResponse;

        try {
            OkHttpClient secureClient = applicationComponent.getSecureCustomerHttpClientProvider().getSecureCustomerClient(context);
            serviceResponse = secureClient.newCall(builder.get().build(false)).execute();

        } catch (Exception e) {

            Log.e(LOG_TAG, "FAILURE execute request "+e.toString(), e);

            return null;
        }

        if (!serviceResponse.isSuccessful()) {

            Log.e(LOG_TAG, "FAILURE execute request ");

            serviceResponse.close();

            return null;
        }

        JSONObject orderJson = null;

        Order order = null;

        try {

            orderJson = new JSONObject(serviceResponse.body().string());

        } catch (Exception e) {

            Log.e(LOG_TAG, "FAILURE deserializing json " + e.toString(), e);

        }

        if (ParseUtils.isFaultResponse(orderJson)) {

            return null;
        }

        order = ParseUtils.parseOrderFromJson(orderJson);

        // This requires getBasketItems() of the parsed order to be non-null, because
        // getProductsForOrder reads its size straight away.
        getProductsForOrder(order);


        parseLoyaltyDescription(order, context);

        return order;
    }

    /**
     * Any order discount whose reason code equals the given literal gets the localised loyalty
     * text as its description; all other discounts are left untouched. equals is called on the
     * reason code, so each code must be non-null.
     */
    private void parseLoyaltyDescription(Order order, Context context) {

        for (Discount discount:order.getOrderDiscounts()) {

            if (discount.getReasonCode().equals("SPAAZA_CASHBACK")){

                String text = ServiceFactory.getLocalisationService().getTextResource(context, R.string.loyalty_discount, "");

                discount.setDescription(text);
            }

        }
    }


    /**
     * The flags are checked in the order confirmation, payment, shipping, and the first one with a
     * code above 0 decides the text. For example, CONFIRMED, NOT_PAID, NOT_SHIPPED gives the
     * confirmed and not-paid texts joined by ", ", and shipping is never looked at. When all three
     * are complete the result is the paid and shipped texts.
     */
    @Override
    public String getOrderStatusMessage(Context context, Order.ConfirmationStatus orderConfirmationStatus, Order.PaymentStatus paymentStatus,
                                        Order.ShippingStatus orderShippingStatus) {

        String status = "";

        if (orderConfirmationStatus.getStatus() > 0) {
            status = ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_not_confirmed, "");
        }
        else if (paymentStatus.getStatus() > 0){

            status = ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_confirmed, "");

            status += ", " + ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_not_paid, "");

        }else if (orderShippingStatus.getStatus() > 0) {
            status = ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_paid, "");

            status += ", " + ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_not_shipped, "");

        }else {

            status = ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_paid, "");

            status += ", " + ServiceFactory.getLocalisationService().getTextResource(context, R.string.order_status_shipped, "");
        }

        return status;

    }

    /**
     * The method fetches all of the order's products in one call. It then copies size, colour,
     * colour description and an image link from each matching variant onto the basket item with
     * the same product id.
     */
    private void getProductsForOrder(Order order) {

        List<BasketItem> basketItems = order.getBasketItems();
        // The array keeps the basket items' order, one id per item.
        String[] productIds = new String[basketItems.size()];


        for (int i = 0; i < basketItems.size(); i++) {

            productIds[i] = basketItems.get(i).getProductId();

        }

        ProductSet productSet = ServiceFactory.getProductDetailService().getProducts(productIds);

        List<ProductDetail> productsDetails = productSet.getSetProducts();

        for (ProductDetail pd : productsDetails) {

            List<Variant> variants = pd.getVariants();

            for (Variant v : variants) {

                for (BasketItem bi : basketItems) {
                    if (bi.getProductId().equals(v.getProductId())) {
                        bi.setSize(v.getVariantSize());
                        bi.setColor(v.getColor());
                        bi.setColorDescription(v.getColorDescription());

                        List<ImageGroup> imageGroups = pd.getImageGroups();

                        for (ImageGroup ig : imageGroups) {
                            String varValue = ig.getVariationValue();
                            // Only the image group whose variation value equals the item's colour
                            // supplies the link; each variation value must be non-null for equals
                            // to run.
                            if (varValue.equals(bi.getColor())) {
                                List<Image> images = ig.getImages();
                                // The first image of the first matching group that has images is
                                // used, and groups with a null or empty image list are skipped.
                                if (images != null && images.size() > 0) {
                                    bi.setLink(images.get(0).getLink());
                                    break;
                                }
                            }
                        }
                        // This stops at the first basket item matching this variant, so if two
                        // items share a product id, only the earlier one is filled from this
                        // variant.
                        break;
                    }
                }
            }

        }
    }

}
