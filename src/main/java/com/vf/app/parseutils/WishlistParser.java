/*
 * Pulls wishlist data out of HTTP responses. Product entries from a "data" array are appended to a
 * caller-supplied list, and wishlist ids are extracted from link entries. Failures are logged and
 * leave the results empty rather than throwing.
 */
package com.vf.app.parseutils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vf.app.wishlist.model.ProductListItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishlistParser {

    private static final String LOG_TAG = "WishlistParser";

    /**
     * Appends without clearing, so items from earlier calls stay in productItems. A non-200
     * status, an unparseable body or a missing or empty "data" array all add nothing, and the
     * caller cannot tell these cases apart.
     */
    public static void parseWishListProducts(Response response, List<ProductListItem> productItems) {

        int statusCode = response.code();
        // The status is checked before the body is read, so an error response's body is never
        // consumed here.
        if (statusCode != 200) {
            Log.e(LOG_TAG, "FAILURE execute request " + "Invalid status code " + statusCode);
            return;
        }

        JSONObject productItemsJson = parseJson(response);
        if (productItemsJson == null)
            return;

        JSONArray productItemsArray = productItemsJson.optJSONArray("data");

        if (productItemsArray == null || productItemsArray.length() == 0) {
            return;
        }
        JSONObject productJson;
        for (int i = 0; i < productItemsArray.length(); i++) {

            productJson = productItemsArray.optJSONObject(i);
            if (productJson == null)
                continue;

            ProductListItem productItem = new ProductListItem();
            productItem.setId(productJson.optString("id", ""));
            // Without product_details_link the item is still added, carrying only its id;
            // productId and title are left as ProductListItem initialises them.
            JSONObject productDetailsJson = productJson.optJSONObject("product_details_link");
            if (productDetailsJson != null) {
                productItem.setProductId(productDetailsJson.optString("product_id", ""));
                productItem.setTitle(productDetailsJson.optString("title", ""));
            }
            productItems.add(productItem);
        }
    }


    private static JSONObject parseJson(Response response) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(response.body().string());
        } catch (Exception e) {
            Log.e(LOG_TAG, "FAILURE parsing request " + e.getMessage(), e);
        }
        return jsonData;
    }

    /**
     * Any exception is caught, including getJSONObject failing on a non-object entry. Ids
     * collected before the failure are still returned.
     */
    public static List<String> parseIdFromWishListLink(Response response) {
        List<String> ids = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray linksArray = jsonObject.optJSONArray("data");
            if (linksArray == null || linksArray.length() == 0) {
                return ids;
            }

            for (int i = 0; i < linksArray.length(); i++) {
                JSONObject wishList = linksArray.getJSONObject(i);
                // Only entries whose type is exactly "wish_list" contribute an id; other link
                // types are skipped.
                if ("wish_list".equals(wishList.optString("type", ""))) {
                    ids.add(getIdFromLink(wishList.optString("link", "")));
                }
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "FAILURE parsing request " + e.getMessage(), e);
        }
        return ids;
    }

    // takes the part of the link between "product_lists/" and the query string
    @NonNull
    private static String getIdFromLink(String link) {
        String id = "";
        int first = link.indexOf("product_list");

        // first must be above 0, so a link that begins with "product_list" yields an empty id.
        if (first > 0) {
            // 14 is the length of "product_lists/". For ".../product_lists/abc?x=1", rest is
            // "abc?x=1".
            String rest = link.substring(link.indexOf("product_lists/") + 14);

            // last is searched in the whole link, while the cut uses the position of "?" within
            // rest. A link with no "?" therefore yields an empty id even when text follows
            // "product_lists/".
            int last = link.indexOf("?");
            if (last > 0)
                id = rest.substring(0, rest.indexOf("?"));
        }
        return id;
    }

}
