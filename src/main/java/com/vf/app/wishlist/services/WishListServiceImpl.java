/*
 * Wraps a remote shop REST API for wish lists behind WishListService, reusing CachingBase as the
 * parent class. Each public method builds a path under the fixed API root and the product_lists
 * resource, adds the client_id query parameter, gets an OkHttp client through
 * getSecureCustomerClient and runs the call with blocking execute() on the calling thread.
 * Failures become a log line plus an empty list, an empty WishList or false, never an exception to
 * the caller. Deletes are POSTs carrying a method-override header. Request bodies come from the
 * inner TypeWishList and NewWishListItem classes, and WishlistParser turns responses into ids and
 * items.
 */
package com.vf.app.wishlist.services;

import android.content.Context;
import android.util.Log;

import com.vf.app.application.VarovaApplication;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.dagger.ApplicationComponent;
import com.vf.app.dagger.ApplicationModule;
import com.vf.app.dagger.DaggerApplicationComponent;
import com.vf.app.parseutils.WishlistParser;
import com.vf.app.wishlist.model.ProductListItem;
import com.vf.app.wishlist.model.WishList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WishListServiceImpl extends CachingBase<WishList> implements WishListService {

    private static final String LOG_TAG = "WishListServiceImpl";
    /**
     * Every request path is appended to this root, so the endpoint constants below are relative to
     * it.
     */
    private static final String API_ROOT_ENDPOINT = "s/Sites-MAW-Site/dw/shop/v16_4/";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    private static final String WISHLIST_PRODUCTS = "product_lists";

    /**
     * Filled by String.format with the list id; for id "abc" it gives "product_lists/abc/items".
     */
    private static final String WISHLIST_PRODUCTS_ENDPOINT = WISHLIST_PRODUCTS + "/%s/items";
    /**
     * Takes the list id first, then the item id; for "abc" and "42" it gives
     * "product_lists/abc/items/42".
     */
    private static final String DELETE_ITEM_FROM_PRODUCTSLIST_OPERATION = WISHLIST_PRODUCTS + "/%s/items/%s";


    /**
     * The two arguments go to CachingBase unchanged; their meaning is defined there.
     */
    public WishListServiceImpl() {
        super(1, 360);
    }

    /**
     * Queries product_lists with the email as a query parameter and hands a successful response to
     * WishlistParser for the ids. A non-success status or an IOException returns the empty list
     * created first, so a failure looks the same as a customer with no lists.
     */
    @Override
    public List<String> getWishlistIds(String email) {

        List<String> lIds = new ArrayList<String>();
        Response response;
        try {
            Context context = VarovaApplication.getContext();
            OkHttpClient okHttpClient = getSecureCustomerClient(context);
            RequestBuilder builder = new RequestBuilder(API_ROOT_ENDPOINT + WISHLIST_PRODUCTS);
            builder.addGetParameter("client_id", CLIENT_ID);
            builder.addGetParameter("email", email);

            response = okHttpClient.newCall(builder.get().build(false)).execute();

            if (!response.isSuccessful()) {
                Log.e(LOG_TAG, "FAILURE non 200 response code");
            } else {
                return WishlistParser.parseIdFromWishListLink(response);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return lIds;
    }

    /**
     * Sends a POST to product_lists/{id} with x-dw-http-method-override set to DELETE, so the
     * server handles it as a delete. The status is not checked and nothing is returned, and an
     * IOException is only logged.
     */
    @Override
    public void deleteWishlist(String wishListId) {
        Response response;
        try {
            Context context = VarovaApplication.getContext();
            OkHttpClient okHttpClient = getSecureCustomerClient(context);
            RequestBuilder builder = new RequestBuilder(API_ROOT_ENDPOINT + WISHLIST_PRODUCTS + "/" + wishListId);
            builder.addGetParameter("client_id", CLIENT_ID);
            builder.addHeader("x-dw-http-method-override", "DELETE");

            response = okHttpClient.newCall(builder.post().build(false)).execute();
            // Reading the whole body consumes the response, which releases its connection, and the
            // content is discarded.
            response.body().string();
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
    }

    /**
     * Posts a TypeWishList body to product_lists and copies the "id" field of the JSON reply into
     * a new WishList. That WishList is returned on every path. After a non-success status, an
     * IOException or a body that is not JSON, its id is never set, and a reply without "id" sets
     * it to the empty string.
     */
    @Override
    public WishList createWishlist(String email) {
        Response response;
        WishList wishList = new WishList();
        try {
            Context context = VarovaApplication.getContext();
            OkHttpClient okHttpClient = getSecureCustomerClient(context);
            RequestBuilder builder = new RequestBuilder(API_ROOT_ENDPOINT + WISHLIST_PRODUCTS);
            builder.addGetParameter("client_id", CLIENT_ID);
            builder.setJsonBody(new TypeWishList());

            response = okHttpClient.newCall(builder.postJson().build(false)).execute();


            if (!response.isSuccessful()) {
                Log.e(LOG_TAG, "FAILURE non 200 response code");
            } else {
                JSONObject mainObject = new JSONObject(response.body().string());
                String wishListId = mainObject.optString("id", "");

                wishList.setId(wishListId);
            }

        } catch (JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return wishList;
    }

    /**
     * Fetches product_lists/{id}/items and lets WishlistParser fill the list created here, but
     * only when the status is exactly 200, so any other code, including other 2xx codes, returns
     * the list empty. The inner catch takes any exception from parsing, so a malformed body ends
     * in a log line rather than a crash.
     */
    @Override
    public List<ProductListItem> getWishListProducts(String wishListId) {
        final RequestBuilder builder = new RequestBuilder(API_ROOT_ENDPOINT + String.format(WISHLIST_PRODUCTS_ENDPOINT, wishListId));
        builder.addGetParameter("client_id", CLIENT_ID);
        List<ProductListItem> wishListProducts = new ArrayList<>();
        try {

            Context context = VarovaApplication.getContext();

            OkHttpClient okHttpClient = getSecureCustomerClient(context);
            Response response = okHttpClient.newCall(builder.get().build(false)).execute();

            try {
                if (response.code() == 200) {
                    WishlistParser.parseWishListProducts(response, wishListProducts);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            }

        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }
        return wishListProducts;
    }

    @Override
    public boolean addProductToWishList(String wishListId, String productId) {
        // The result is false on IOException, a body that is not JSON or a non-2xx response.
        boolean lStatus = true;

        // Posts a NewWishListItem for productId to the list's items endpoint. lStatus starts true,
        // but every path through the try either overwrites it or enters a catch that sets it to
        // false.
        WishListServiceImpl.NewWishListItem newWishlistItem = new WishListServiceImpl.NewWishListItem(productId);

        final RequestBuilder builder = new RequestBuilder(API_ROOT_ENDPOINT + String.format(WISHLIST_PRODUCTS_ENDPOINT, wishListId));
        builder.addGetParameter("client_id", CLIENT_ID);
        builder.setJsonBody(newWishlistItem);


        try {

            Context context = VarovaApplication.getContext();

            OkHttpClient okHttpClient = getSecureCustomerClient(context);
            Response response = okHttpClient.newCall(builder.postJson().build(false)).execute();

            // Parsing only checks that the response body is valid JSON
            new JSONObject(response.body().string());
            // Reached only if the body parsed, so a success status with a non-JSON body still
            // gives false.
            lStatus = response.isSuccessful();

        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
            lStatus = false;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "FAILURE parsing request " + e.toString(), e);
            lStatus = false;
        }
        return lStatus;
    }

    @Override
    public boolean deleteProductFromWishList(String wishListId, String productId) {
        boolean lStatus = true;

        // Same POST-with-DELETE-override pattern as deleteWishlist, aimed at
        // product_lists/{listId}/items/{productId}.
        final RequestBuilder builder = new RequestBuilder(API_ROOT_ENDPOINT + String.format(DELETE_ITEM_FROM_PRODUCTSLIST_OPERATION, wishListId, productId));
        builder.addGetParameter("client_id", CLIENT_ID);
        builder.addHeader("x-dw-http-method-override", "DELETE");

        try {
            Context context = VarovaApplication.getContext();

            OkHttpClient okHttpClient = getSecureCustomerClient(context);
            Response response = okHttpClient.newCall(builder.post().build(false)).execute();
            // A non-2xx response or an IOException gives false. The body is not read, only closed.
            lStatus = response.isSuccessful();
            // The body is never consumed, so closing the response is what releases its connection.
            response.close();

        } catch (IOException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
            lStatus = false;
        }
        return lStatus;
    }

    /**
     * Builds a new Dagger ApplicationComponent from the application context on each call and asks
     * its provider for the secure customer client for the given context. Every request method here
     * gets its client this way.
     */
    private OkHttpClient getSecureCustomerClient(Context context) {
        ApplicationComponent applicationComponent =
                DaggerApplicationComponent.builder().
                        applicationModule(new ApplicationModule(VarovaApplication.getContext())).build();
        return applicationComponent.getSecureCustomerHttpClientProvider().getSecureCustomerClient(context);
    }


    /**
     * Request body for createWishlist, carrying only the type "wish_list".
     */
    public class TypeWishList {
        String type = "wish_list";
    }

    /**
     * Request body for adding an item: type "product", quantity 1, priority 10 and a
     * product_details_link that holds the product id.
     */
    public class NewWishListItem {

        private String type = "product";
        private int quantity = 1;
        private int priority = 10;
        private Object product_details_link = new Object[1];

        public NewWishListItem(String productId) {
            // Replaces the one-slot array from the field initializer, so after construction the
            // link is always a WishItem.
            this.product_details_link = new WishItem(productId);
        }

        /**
         * Holds only the product id, as the value of product_details_link.
         */
        public class WishItem {
            private String product_id = "";

            public WishItem(String productId) {
                this.product_id = productId;
            }

        }

    }
}
