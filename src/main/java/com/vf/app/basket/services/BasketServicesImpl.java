/*
 * Calls the shop API over HTTP for basket work: listing a customer's baskets, creating, reading,
 * adding items, patching or deleting items or baskets, and posting an existing basket for a
 * customer. Each method builds a path from BASE_PATH, adds the client id and usually an
 * authorization header, runs the call with a blocking execute() on an OkHttp client, then parses
 * the JSON reply. The basket ETag is the shared state: createBasket and the get methods return it,
 * and the change methods send it as If-Match, so a basket must be created or fetched before it is
 * changed. The Context-taking methods get their client and token from a Dagger component; the
 * others use ServiceFactory.
 */
package com.vf.app.basket.services;

import android.content.Context;
import android.util.Log;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.account.service.AuthService;
import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.BasketItem;
import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.parser.ParseUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request appends the client_id query parameter. I/O and JSON errors are logged and
 * swallowed, so each method returns the default it built before the request; addToBasket also
 * sets its error flag.
 */
public class BasketServicesImpl implements BasketServices {

    /**
     * Name of the header that carries the caller's token.
     */
    public static final String AUTHORIZATION = "authorization";
    /**
     * Query parameter sent on every request, with CLIENT_ID as its value.
     */
    public static final String CLIENTID = "client_id";
    /**
     * Response header read for the basket's version tag; it is sent back later under IFMATCH.
     */
    public static final String ETAG = "ETag";
    public static final String BASKETID = "basket_id";
    /**
     * Request header that sends the stored ETag on each change to an existing basket.
     */
    public static final String IFMATCH = "If-Match";
    // Common path prefix of the shop API
    private static final String BASE_PATH = "s/Sites-MAW-Site/dw/shop/v16_4/";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * Path segment for customer lookups; customerId and "/baskets" are appended after it.
     */
    private static final String GETCUSTOMERBASKETS = "customers/";
    /**
     * The create path and ADDCUSTOMER_OPERATION are the same, so createBasket and
     * addBasketToCustomer post to one path and differ only in their body.
     */
    private static final String CREATEBASKET_OPERATION = "baskets";
    /**
     * Prefix for single-basket paths; the basket id, and for item calls "/items/" and an item id,
     * are appended.
     */
    private static final String BASKET_OPERATION = "baskets/";
    private static final String ADDCUSTOMER_OPERATION = "baskets";

    private static final String LOG_TAG = "BasketServicesImpl";

    /**
     * Reads one basket using the logged-in customer's token and the secure client, both taken from
     * a Dagger component that is built for each call from the context. No authorization header is
     * added here.
     */
    @Override
    public GetBasketResult getCustomerBasket(String basketId, Context context) {
        // This default is returned on failure: an empty Basket and a null ETag.
        GetBasketResult basketresult = new GetBasketResult(new Basket(), null);

        final ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(context))
                .build();

        // The token is read before the request, so a failed call still reports one.
        String authToken = applicationComponent.getLoggedInCustomerTokenProvider().getLoggedInCustomerToken(context);
        basketresult.setLastToken(authToken);

        try {
            // For example, basketId "b1" gives BASE_PATH + "baskets/b1".
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + BASKET_OPERATION + basketId);
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);

            OkHttpClient client = applicationComponent.getSecureCustomerHttpClientProvider().getSecureCustomerClient(context);
            Response resp = client.newCall(requestBuilder.get().build(false)).execute();

            JSONObject obj = new JSONObject(resp.body().string());
            // The ETag is null when the reply has no such header.
            basketresult = new GetBasketResult(ParseUtils.getBasketFromJson(obj), resp.header(ETAG));

            // The token is read again after the reply, so the result carries whatever token the
            // provider holds at that point.
            authToken = applicationComponent.getLoggedInCustomerTokenProvider().getLoggedInCustomerToken(context);
            basketresult.setLastToken(authToken);
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        return basketresult;
    }

    /**
     * Checks the token state first and, if it needs a refresh, swaps in the refreshed token before
     * the request. On failure the empty default is returned, and lastToken then holds the
     * refreshed token if the refresh had already run.
     */
    @Override
    public GetBasketResult getBasket(BasketIdentification basketIdentification, String authToken) {
        String finalToken = authToken;
        // The failure default uses an empty ETag here, whereas getCustomerBasket uses null.
        GetBasketResult basketresult = new GetBasketResult(new Basket(), "");
        basketresult.setLastToken(authToken);
        try {
            AuthService.TokenState tokenState = ServiceFactory.getAuthService().getTokenState(authToken);
            if (tokenState == AuthService.TokenState.NEED_REFRESH) {
                basketresult.setLastToken(finalToken);
                finalToken = ServiceFactory.getAuthService().refreshBasketToken(authToken);
                basketresult.setLastToken(finalToken);
            }

            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + BASKET_OPERATION + basketIdentification.getBasketId());
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            // The token comes from the result rather than the parameter, so the header carries the
            // refreshed token whenever a refresh ran.
            requestBuilder.addHeader(AUTHORIZATION, basketresult.getLastToken());

            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            Response resp = client.newCall(requestBuilder.get().build(false)).execute();

            JSONObject obj = new JSONObject(resp.body().string());
            basketresult = new GetBasketResult(ParseUtils.getBasketFromJson(obj), resp.header(ETAG));
            // The result was just replaced, so the token must be set again or lastToken would be
            // null.
            basketresult.setLastToken(finalToken);
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return basketresult;
    }

    /**
     * Lists the basket ids of customerId using the secure client from a Dagger component, with no
     * authorization header. For example, {"baskets":[{"basket_id":"b1"},{}]} gives ["b1", ""].
     */
    @Override
    public String[] getCustomerBaskets(String customerId, Context context) {
        // A reply without a "baskets" array, or a failure before it is parsed, returns this empty
        // array.
        String[] basketIds = {};
        try {
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + GETCUSTOMERBASKETS + customerId + "/baskets");
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            final ApplicationComponent applicationComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(context))
                    .build();
            OkHttpClient client = applicationComponent.getSecureCustomerHttpClientProvider().getSecureCustomerClient(context);
            Response resp = client.newCall(requestBuilder.get().build(false)).execute();

            JSONObject obj = new JSONObject(resp.body().string());
            JSONArray array = obj.optJSONArray("baskets");
            if(array!=null) {
                basketIds = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // An entry without basket_id yields "", so the array always has one slot per
                    // entry.
                    basketIds[i] = array.getJSONObject(i).optString(BASKETID, "");
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return basketIds;
    }

    /**
     * Builds the same list of ids as getCustomerBaskets, but sends the given token as the
     * authorization header and uses the ServiceFactory client.
     */
    @Override
    public String[] getBaskets(String customerId, String authToken) {
        String[] basketIds = {};
        try {
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + GETCUSTOMERBASKETS + customerId + "/baskets");
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            requestBuilder.addHeader(AUTHORIZATION, authToken);
            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            Response resp = client.newCall(requestBuilder.get().build(false)).execute();

            JSONObject obj = new JSONObject(resp.body().string());
            JSONArray array = obj.optJSONArray("baskets");
            if(array!=null) {
                basketIds = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    basketIds[i] = array.getJSONObject(i).optString(BASKETID, "");
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return basketIds;
    }

    /**
     * Posts to the baskets path with no body object and takes the new basket's id and ETag from
     * the reply. On failure both stay null, and a null ETag makes addToBasket reject this
     * identification without sending a request.
     */
    @Override
    public BasketIdentification createBasket(String authToken) {
        BasketIdentification basketIdentification = new BasketIdentification();
        try {
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + CREATEBASKET_OPERATION);
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            requestBuilder.addHeader(AUTHORIZATION, authToken);

            requestBuilder.setJsonBody(null);

            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            Response resp = client.newCall(requestBuilder.postJson().build(false)).execute();

            JSONObject obj = new JSONObject(resp.body().string());
            // A reply without basket_id stores "" rather than null.
            basketIdentification.setBasketId(obj.optString(BASKETID, ""));
            basketIdentification.setETag(resp.header(ETAG));
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return basketIdentification;
    }

    /**
     * Adds quantity units of productId. The result is written into the identification passed in,
     * which is also returned: on success its ETag is replaced by the new one, so the next change
     * sends the current If-Match.
     */
    @Override
    public BasketIdentification addToBasket(BasketIdentification basketIdentification, String productId, String authToken, int quantity) {
        // Clears any flag left by an earlier failure on the same identification.
        basketIdentification.setErrorResponse(false);
        // No If-Match can be sent without an ETag, so the call fails locally with the generic
        // message and no request.
        if (basketIdentification.getETag() == null) {
            basketIdentification.setErrorResponse(true);
            basketIdentification.setErrorMessageId(R.string.generic_addedFailed);
        } else {

            try {
                // The int quantity widens to float, for example 2 becomes 2.0, and the
                // store-purchase flag is left false.
                BasketCall basketCall = new BasketCall(productId, quantity);

                RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + BASKET_OPERATION + basketIdentification.getBasketId() + "/items");
                requestBuilder.setJsonBody(basketCall);
                requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
                requestBuilder.addHeader(AUTHORIZATION, authToken);
                requestBuilder.addHeader(IFMATCH, basketIdentification.getETag());

                OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
                Response resp = client.newCall(requestBuilder.postJson().build(false)).execute();
                JSONObject obj = new JSONObject(resp.body().string());
                // optString turns a fault object into a non-empty string, so any reply with a
                // "fault" key takes the error branch.
                String fault = obj.optString("fault", "");
                if (!"".equals(fault)) {
                    String faultMessage = obj.getJSONObject("fault").optString("message", "");
                    // Every fault sets the error flag and leaves the ETag unchanged. Only a stock
                    // fault has its own message; any other gets the generic one.
                    basketIdentification.setErrorResponse(true);
                    // For example, a fault message containing "is not available for quantity"
                    // selects the no-stock message.
                    if (faultMessage.contains("is not available for quantity")) {
                        basketIdentification.setErrorMessageId(R.string.generic_addNoStock);
                    } else {
                        basketIdentification.setErrorMessageId(R.string.generic_addedFailed);
                    }
                } else {
                    // A reply without the header stores null, and the next addToBasket call then
                    // fails locally.
                    basketIdentification.setETag(resp.header(ETAG));
                }

            } catch (IOException | JSONException e) {
                // On I/O or parse failure the error flag is set and the ETag is unchanged.
                Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
                basketIdentification.setErrorResponse(true);
                basketIdentification.setErrorMessageId(R.string.generic_addedFailed);
            }
        }

        return basketIdentification;
    }

    /**
     * Changes one item's store-purchase flag by sending a POST with a PATCH override header. On
     * success it returns the basket parsed from the reply and stores the new ETag in the
     * identification. On a fault or an error it returns an empty Basket with a null ETag and
     * leaves the identification unchanged.
     */
    @Override
    public GetBasketResult updateIsStorePurchase(BasketIdentification basketIdentification, String basketItemId, boolean isStorePurchase, String authToken) {
        GetBasketResult basketresult = new GetBasketResult(new Basket(), null);

        try {
            // The body carries only the flag, so the item keeps its quantity.
            StorePurchaseItem storePurchaseItem = new StorePurchaseItem(isStorePurchase);

            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + BASKET_OPERATION + basketIdentification.getBasketId() + "/items/" + basketItemId);
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            requestBuilder.setJsonBody(storePurchaseItem);
            requestBuilder.addHeader(AUTHORIZATION, authToken);
            requestBuilder.addHeader(IFMATCH, basketIdentification.getETag());
            // The request goes out as a POST, and this header asks the server to treat it as
            // PATCH.
            requestBuilder.addHeader("x-dw-http-method-override", "PATCH");

            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            Response resp = client.newCall(requestBuilder.postJson().build(false)).execute();
            JSONObject obj = new JSONObject(resp.body().string());
            String fault = obj.optString("fault", "");
            // A reply with any "fault" key falls through, and the empty default is returned.
            if ("".equals(fault)) {
                basketresult = new GetBasketResult(ParseUtils.getBasketFromJson(obj), resp.header(ETAG));
                basketIdentification.setETag(resp.header(ETAG));
            }
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return basketresult;
    }

    /**
     * Deletes the basket through a POST with a DELETE override, sending the stored ETag as
     * If-Match. It returns null whether or not the call succeeds, and failures are only logged.
     */
    @Override
    public BasketIdentification deleteBasket(BasketIdentification basketIdentification, String authToken) {
        try {
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + BASKET_OPERATION + basketIdentification.getBasketId());
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            requestBuilder.addHeader(AUTHORIZATION, authToken);
            requestBuilder.addHeader(IFMATCH, basketIdentification.getETag());
            requestBuilder.addHeader("x-dw-http-method-override","DELETE");

            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            Response resp = client.newCall(requestBuilder.post().build(false)).execute();

            // The body is read and discarded; string() consumes it and closes the response.
            resp.body().string();

        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return null;
    }

    /**
     * Sets one item's quantity through a POST with a PATCH override, sending only the quantity. It
     * returns null in every case, and I/O errors are only logged.
     */
    @Override
    public BasketIdentification changeProductQuantity(BasketIdentification basketIdentification, String authToken, String itemId, int quantity) {

        try {
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + BASKET_OPERATION + basketIdentification.getBasketId() + "/items/" + itemId);
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            requestBuilder.addHeader(AUTHORIZATION, authToken);
            requestBuilder.addHeader(IFMATCH, basketIdentification.getETag());

            requestBuilder.addHeader("x-dw-http-method-override","PATCH");

            // The int quantity widens to float, for example 3 becomes 3.0.
            QuantityCall quantityCall = new QuantityCall(quantity);
            requestBuilder.setJsonBody(quantityCall);

            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            // The response is closed unread, and the caller's ETag is not updated by this call.
            client.newCall(requestBuilder.postJson().build(false)).execute().close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return null;
    }

    /**
     * Posts a copy of oldBasket, its id and items, to the baskets path with the given token. It
     * returns an identification holding only the new basket_id and no ETag, or null when the reply
     * has a fault. On I/O or parse failure it returns the empty identification, whose id is null.
     */
    @Override
    public BasketIdentification addBasketToCustomer(String authToken, Basket oldBasket) {
        BasketIdentification basketIdentification = new BasketIdentification();

        try {
            RequestBuilder requestBuilder = new RequestBuilder(BASE_PATH + ADDCUSTOMER_OPERATION);
            requestBuilder.addGetParameter(CLIENTID, CLIENT_ID);
            requestBuilder.addHeader(AUTHORIZATION, authToken);

            NewBasket newBasket = new NewBasket(oldBasket);
            requestBuilder.setJsonBody(newBasket);

            OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            Response resp = client.newCall(requestBuilder.postJson().build(false)).execute();

            JSONObject obj = new JSONObject(resp.body().string());
            String fault = obj.optString("fault", "");
            if (fault.equals("")) {
                basketIdentification.setBasketId(obj.optString(BASKETID, ""));
            } else {
                basketIdentification = null;
            }
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        return basketIdentification;
    }

    /**
     * Request body built from a Basket: its id plus one BasketCall per item, in list order, each
     * keeping the item's product id, quantity and store flag. A basket with no items gives an
     * empty array.
     */
    public class NewBasket {
        private String basket_id = "";
        private Object[] product_items;

        public NewBasket(Basket basket){
            // The "" default is overwritten here, even when the basket's id is null.
            this.basket_id = basket.getBasketId();
            this.product_items = new Object[basket.getBasketItems().size()];

            for (int i=0; i < basket.getBasketItems().size(); i++){
                BasketItem basketItem = basket.getBasketItems().get(i);
                this.product_items[i] = new BasketCall(basketItem.getProductId(), basketItem.getQuantity(),
                                                        basketItem.isStorePurchase());
            }
        }
    }

    /**
     * One product line in a request body. addToBasket uses the two-argument constructor, and
     * NewBasket uses the three-argument one.
     */
    public class BasketCall {

        public String product_id = "";

        /**
         * The quantity default of 1 is always replaced by a constructor; only c_isStorePurchase
         * keeps its default, false, when the two-argument form is used.
         */
        public float quantity = 1;

        public boolean c_isStorePurchase = false;

        public BasketCall(String productKey, float q) {
            this.product_id = productKey;
            this.quantity = q;
        }

        public BasketCall(String productKey, float q, boolean isStorePurchase) {
            this.product_id = productKey;
            this.quantity = q;
            this.c_isStorePurchase = isStorePurchase;
        }

    }

    /**
     * Partial update body for one item: the store-purchase flag alone.
     */
    public class StorePurchaseItem {

        public boolean c_isStorePurchase = false;

        public StorePurchaseItem(boolean isStorePurchase) {
            this.c_isStorePurchase = isStorePurchase;
        }

    }

    public class QuantityCall {

        public float quantity = 1;

        public QuantityCall(float quantity) {
            this.quantity = quantity;
        }
    }

}
