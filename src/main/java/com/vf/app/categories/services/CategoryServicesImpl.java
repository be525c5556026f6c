/*
 * Fetches category trees from the remote API over OkHttp and turns the JSON replies into
 * RootCategory objects. Each public method follows the same path: it builds a URL from
 * Config.API_PATH plus an operation path, adds query parameters through RequestBuilder, runs the
 * call synchronously and hands the response to parseResponse. parseResponse fills the root's own
 * category from the top-level JSON object and its child list from that object's "categories"
 * array. parseCategoryDetails and fillSubCategoryList call each other to follow nested
 * "categories" arrays to any depth. Network and JSON failures are logged, and the RootCategory is
 * returned empty or partly filled rather than null.
 */
package com.vf.app.categories.services;

import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.categories.models.Category;
import com.vf.app.categories.models.RootCategory;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryServicesImpl implements CategoryServices {

    /**
     * The root operation is used as is, while the other operation gets "/" plus the caller's
     * category id appended as a path segment.
     */
    private static final String GETROOTCATEGORIES_OPERATION = "categories/root";
    private static final String GETSUBCATEGORIES_OPERATION = "categories";

    private static final String LOG_TAG = "CategoryServicesImpl";
    /**
     * Default for every string field that parseCategoryDetails finds missing in a category object.
     */
    private static final String FALLBACK_VALUE = "";

    /*
        Returns root level categories only
     */
    @Override
    public RootCategory getTopLevelCategories() {
        RootCategory yourProductCategory = new RootCategory();

        try {
            String url = Config.API_PATH + GETROOTCATEGORIES_OPERATION;
            RequestBuilder request = new RequestBuilder(url);
            // "levels" asks the server how deep to nest children; the parser follows whatever
            // depth comes back, so 1 here and 2 in getSubLevelCategories need no parsing changes.
            request.addGetParameter("levels", "1");
            request.addGetParameter("client_id", "YOUR_OCAPI_CLIENT_ID");
            final OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            final Request okHttpRequest = request.get().build(false);

            // execute() blocks until the reply arrives, so these methods must be called off the
            // Android main thread.
            final Response response = client.newCall(okHttpRequest).execute();
            parseResponse(response, yourProductCategory);
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return yourProductCategory;
    }

    /*
        Fills the complete RootCategory list including the SubCategories
     */
    private static void fillCategoryList(RootCategory yourProductCategory, JSONObject parent) throws JSONException {
        // getJSONArray throws when "categories" is absent, so such a reply ends in the caller's
        // catch with the top category already set and the list empty.
        JSONArray children = parent.getJSONArray("categories");
        for (int i = 0; i < children.length(); i++) {
            JSONObject child = (JSONObject) children.get(i);
            Category newCategory = parseCategoryDetails(child);
            yourProductCategory.getCategories().add(newCategory);
        }
    }

    /*
        Fills the complete Nested Subcategories
     */
    private static void fillSubCategoryList(Category toFill, JSONArray nestedChildren) throws JSONException {
        for (int i = 0; i < nestedChildren.length(); i++) {
            JSONObject nestedChild = (JSONObject) nestedChildren.get(i);
            Category newCategory = parseCategoryDetails(nestedChild);
            toFill.getCategories().add(newCategory);
        }
    }

    /*
         Parse category information out of child
        */
    private static Category parseCategoryDetails(JSONObject child) throws JSONException {
        Category newCategory = new Category();
        newCategory.setDescription(child.optString("description", FALLBACK_VALUE));
        newCategory.setId(child.optString("id", FALLBACK_VALUE));
        newCategory.setName(child.optString("name", FALLBACK_VALUE));
        newCategory.setThumbnail(child.optString("thumbnail", FALLBACK_VALUE));
        newCategory.setImage(child.optString("image", FALLBACK_VALUE));
        newCategory.setShowInMenu(child.optBoolean("c_showInMenu", false));

        // optJSONArray yields null when the key is absent or not an array, which is what ends the
        // recursion at leaf categories.
        JSONArray nestedChildren = child.optJSONArray("categories");
        if (nestedChildren != null) {
            fillSubCategoryList(newCategory, nestedChildren);
        }
        return newCategory;
    }


    /**
     * Gets the category.
     *
     * @param category
     */
    @Override
    public RootCategory getCategory(String category) {
        RootCategory yourProductCategory = new RootCategory();

        try {
            String url = Config.API_PATH + GETSUBCATEGORIES_OPERATION + "/" + category;

            RequestBuilder request = new RequestBuilder(url);
            request.addGetParameter("client_id", "YOUR_OCAPI_CLIENT_ID");
            final OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            final Request okHttpRequest = request.get().build(false);

            final Response response = client.newCall(okHttpRequest).execute();
            parseResponse(response, yourProductCategory);
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return yourProductCategory;
    }

    /**
     * The HTTP status is not checked; any body that is not a JSON object throws JSONException. The
     * top-level "categories" array is parsed twice, once as the children of the top category and
     * once into the root's own list, so a reply with children A and B yields two separate sets of
     * A and B objects.
     */
    private void parseResponse(Response response, RootCategory yourProductCategory) throws JSONException, IOException {
        JSONObject parent = new JSONObject(response.body().string());
        yourProductCategory.setToCategory(parseCategoryDetails(parent));
        fillCategoryList(yourProductCategory, parent);
    }

    /**
     * Gets sub-level categories of category
     *
     * @param category
     */
    @Override
    public RootCategory getSubLevelCategories(String category) {
        RootCategory yourProductCategory = new RootCategory();

        try {
            String url = Config.API_PATH + GETSUBCATEGORIES_OPERATION + "/" + category;

            RequestBuilder request = new RequestBuilder(url);
            request.addGetParameter("levels", "2");
            request.addGetParameter("client_id", "YOUR_OCAPI_CLIENT_ID");
            final OkHttpClient client = ServiceFactory.getHttpClientFactory().getClient();
            final Request okHttpRequest = request.get().build(false);

            final Response response = client.newCall(okHttpRequest).execute();
            parseResponse(response, yourProductCategory);
        } catch (IOException | JSONException e) {
            Log.e(LOG_TAG, "FAILURE execute request " + e.toString(), e);
        }

        return yourProductCategory;
    }
}
