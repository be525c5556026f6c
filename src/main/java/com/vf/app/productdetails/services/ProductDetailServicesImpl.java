/*
 * Fetches product data over HTTP and turns the JSON replies into ProductDetail and ProductSet
 * models through ParseUtils. Each public method builds a RequestBuilder path under
 * Config.API_PATH, adds a client_id parameter, runs the call synchronously with the client from
 * ServiceFactory and parses the body as a JSONObject, so each call blocks its thread until the
 * reply arrives. I/O and JSON errors are logged and swallowed, so callers get the model back
 * instead of an exception, possibly empty or partly filled. getProduct also fills promotion image
 * URLs through loadPromotions, which keeps the resulting promotion lists in the inherited cache
 * keyed by product id.
 */
package com.vf.app.productdetails.services;

import android.net.Uri;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.parser.ParseUtils;
import com.vf.app.productdetails.models.ProductDetail;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.productset.models.ProductSet;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailServicesImpl extends CachingBase<List<Promotion>> implements ProductDetailServices {

    private static final String GETPRODUCT_OPERATION = "products";
    private static final String LOG_TAG = "ProdDetailServicesImpl";

    /**
     * The two arguments configure the inherited cache, whose entries are read and written by
     * loadPromotions.
     */
    public ProductDetailServicesImpl() {
        super(5, 300);
    }

    /**
     * Requests one product with prices, variations, promotions and availability expanded; if the
     * request or parsing fails, the blank ProductDetail created first is what the caller gets.
     */
    public ProductDetail getProduct(String productId) {
        ProductDetail productDetail = new ProductDetail();
        try {

            RequestBuilder requestBuilder = new RequestBuilder(
                    Config.API_PATH + GETPRODUCT_OPERATION + "/" + productId);

            requestBuilder.addGetParameter("expand",
                    "prices,variations,promotions,availability");

            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");

            Response mResponse = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();

            JSONObject jsonData = new JSONObject(mResponse.body().string());

            productDetail = ParseUtils.getProductFromJson(jsonData);

            // Each promotion costs one more request, so the lookup runs only when the parsed
            // product has promotions.
            if (productDetail.getPromotions().size() > 0) {
                loadPromotions(productDetail);
            }

        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return productDetail;
    }

    /**
     * A cached list for the product id replaces the parsed promotions outright and no request is
     * made; otherwise each promotion link is fetched, its image field is copied onto the
     * promotion, and the list is stored under the product id.
     */
    private void loadPromotions(ProductDetail productDetail) {
        List<Promotion> promotions = getItemFromCache(productDetail.getId());
        if (promotions != null) {
            productDetail.setPromotions(promotions);
            return;
        }
        promotions = productDetail.getPromotions();

        // for each promotion find out if image is located there
        for (int i = 0; i < promotions.size(); i++) {
            Promotion promotion = promotions.get(i);
            // Literal percent signs are escaped first because getPath decodes escapes: a link
            // ending in 50%off becomes 50%25off, and getPath gives back the original 50%off.
            String imageUrl = promotion.getLink().replaceAll("%", "%25");
            Uri u = Uri.parse(imageUrl);
            // Only the path of the link is used; its host and query are dropped and the request
            // gets client_id like the others.
            RequestBuilder requestBuilder = new RequestBuilder(
                    u.getPath());
            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");
            try {
                Response mResponse = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();
                JSONObject jsonData = new JSONObject(mResponse.body().string());
                if (null == jsonData) {
                    continue;
                }
                // A reply without an image key sets an empty string, which the product list
                // adapter treats as no promotion image.
                String image = jsonData.optString("image", "");
                promotion.setImageUrl(image);
            } catch (IOException | JSONException e) {
                Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
            }

        }
        // The list is cached even when some promotion requests failed, so later calls for the same
        // id reuse it without retrying them.
        putItemInCache(productDetail.getId(), promotions);
    }


    /**
     * Replaces the image groups of the given product with all of its images and returns that same
     * object.
     */
    public ProductDetail addProductImages(String productId, ProductDetail productDetail) {
        try {

            RequestBuilder requestBuilder = new RequestBuilder(
                    Config.API_PATH + GETPRODUCT_OPERATION + "/" + productId + "/images");

            requestBuilder.addGetParameter("all_images", "true");
            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");

            Response mResponse = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();

            JSONObject jsonData = new JSONObject(mResponse.body().string());

            // Clearing only after the reply has parsed as JSON means a failed request leaves the
            // old groups in place, while a successful one replaces them rather than appending.
            productDetail.getImageGroups().clear();

            ParseUtils.getImageGroups(productDetail, jsonData);
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return productDetail;
    }

    /**
     * Requests every id in one call and adds the parsed products in the order of the reply's data
     * array.
     */
    public ProductSet getProducts(String[] productIds) {
        ProductSet products = new ProductSet();

        try {
            StringBuffer requestString = new StringBuffer();
            requestString.append(Config.API_PATH);
            requestString.append(GETPRODUCT_OPERATION);
            requestString.append("/(");
            String separator = "";
            // The separator is empty before the first id, so ids a and b give products/(a,b), and
            // an empty array gives products/().
            for (int i = 0; i < productIds.length; i++) {
                requestString.append(separator);
                requestString.append(productIds[i]);
                separator = ",";
            }
            requestString.append(")");

            RequestBuilder requestBuilder = new RequestBuilder(requestString.toString());

            requestBuilder.addGetParameter("expand",
                    "images,prices,variations,promotions,availability");
            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");

            Response mResponse = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();

            JSONObject jsonData = new JSONObject(mResponse.body().string());

            // A missing data key throws JSONException and leaves the set empty; a failure partway
            // keeps the products added before it.
            JSONArray dataArray = jsonData.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                products.getSetProducts().add(ParseUtils.getProductFromJson(dataArray.getJSONObject(i)));
            }

        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return products;
    }


}
