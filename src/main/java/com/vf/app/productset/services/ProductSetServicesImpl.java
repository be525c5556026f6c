/*
 * Fetches the products that make up a product set from the REST API and turns the JSON reply into
 * a ProductSet. The request goes to Config.API_PATH plus "products/<pid>/set_products" with a
 * client_id query parameter; for pid "123" the path ends in "products/123/set_products". The call
 * runs synchronously on the client from ServiceFactory, and ParseUtils.getProductFromJson parses
 * each entry of the set_products array.
 */
package com.vf.app.productset.services;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productset.models.ProductSet;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSetServicesImpl implements ProductSetServices {

    private static final String LOG_TAG = "ProductSetServicesImpl";
    private static final String GETPRODUCTSET_OPERATION = "products/";

    /**
     * get the information about a products that compose a set
     */
    @Override
    public ProductSet getProductSetItems(String pid) {
        JSONObject json;
        Response response;
        // Created before the request so that an I/O or JSON failure, which is only logged, still
        // returns an empty set rather than null.
        ProductSet productSet = new ProductSet();
        try {
            RequestBuilder rb = new RequestBuilder(Config.API_PATH
                    + GETPRODUCTSET_OPERATION + pid + "/set_products");
            rb.addGetParameter("client_id", "YOUR_CLIENT_ID");

            // execute() blocks the calling thread until the reply arrives, so this method must be
            // called off the Android main thread.
            response = ServiceFactory.getHttpClientFactory().getClient().newCall(rb.get().build(false)).execute();

            json = new JSONObject(response.body().string());
            // A missing set_products array leaves the product list empty, and a missing
            // short_description becomes an empty string.
            JSONArray setProductsJsonArray = json.optJSONArray("set_products");
            if (setProductsJsonArray != null) {
                for (int i = 0; i < setProductsJsonArray.length(); i++) {
                    productSet.getSetProducts().add(ParseUtils.getProductFromJson(setProductsJsonArray.getJSONObject(i)));
                }
            }
            productSet.setShortDescription(json.optString("short_description", ""));
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return productSet;
    }
}
