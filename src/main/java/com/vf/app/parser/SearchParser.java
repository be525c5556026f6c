/*
 * Parses a search response into a caller-supplied SearchResult, appending to its terms, products,
 * categories and phrases lists. parseSearchResponse reads the body only for status 200, parses it
 * as a JSON object and passes each array present to its own parser. Those parsers are public, need
 * a non-null array and skip entries that are not objects. Product names are first passed with the
 * brand to the product service, and its result replaces the name.
 */
package com.vf.app.parser;

import com.vf.app.ServiceFactory;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.search.model.SearchCategory;
import com.vf.app.search.model.SearchPhrase;
import com.vf.app.search.model.SearchProduct;
import com.vf.app.search.model.SearchResult;
import com.vf.app.search.model.SearchTerm;

import java.math.BigDecimal;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         parser for search responses
 */
public class SearchParser {
    private static final String LOG_TAG = "LoyaltyParser";

    /**
     * parses a search json response into {@link SearchResult} class
     * @param response source json response
     * @param searchResult resulting search result
     */
    public static void parseSearchResponse(Response response, SearchResult searchResult) {
        // Any other status leaves searchResult untouched and reports nothing to the caller.
        if (response.code() == 200) {
            JSONObject jsonData;
            try {
                // A failure while reading the body or parsing it as JSON returns silently with
                // nothing added.
                jsonData = new JSONObject(response.body().string());
                if (jsonData == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            // A missing key, or a value that is not an array, means that section is skipped.
            JSONArray terms = jsonData.optJSONArray("terms");
            JSONArray products = jsonData.optJSONArray("products");
            JSONArray categories = jsonData.optJSONArray("categories");
            JSONArray phrases = jsonData.optJSONArray("phrases");

            if (terms != null) {
                parseTerms(terms, searchResult);
            }

            if (products != null) {
                parseProducts(products, searchResult);
            }

            if (categories != null) {
                parseCategories(categories, searchResult);
            }

            if (phrases != null) {
                parsePhrases(phrases, searchResult);
            }
        }
    }

    /**
     * Each term keeps its text and its completed, corrected and exact-match flags, each false when
     * absent.
     */
    public static void parseTerms(JSONArray terms, SearchResult searchResult) {
        for (int i = 0; i < terms.length(); i++) {
            JSONObject obj = terms.optJSONObject(i);

            if (obj != null) {
                String term = obj.optString("value", "");
                boolean completed = obj.optBoolean("isCompleted", false);
                boolean corrected = obj.optBoolean("isCorrected", false);
                boolean exactMatch = obj.optBoolean("isExactMatch", false);

                SearchTerm searchTerm = new SearchTerm();
                searchTerm.setCompleted(completed);
                searchTerm.setCorrected(corrected);
                searchTerm.setExactMatch(exactMatch);
                searchTerm.setTerm(term);

                searchResult.getTerms().add(searchTerm);
            }
        }
    }

    public static void parseProducts(JSONArray products, SearchResult searchResult) {
        for (int i = 0; i < products.length(); i++) {
            JSONObject obj = products.optJSONObject(i);

            if (obj != null) {

                String name = getEmptyStringOrValue("productName", obj);
                String brand = getEmptyStringOrValue("productBrand", obj);
                // The name is replaced by what the product service returns for this brand and
                // name.
                name = ServiceFactory.getProductService().removeBrandFromProductName(brand, name);

                String productId = obj.optString("productId", "");
                String productImage = obj.optString("productImage", "");
                boolean isProductSet = obj.optBoolean("productSet", false);
                // Prices arrive as doubles and go through BigDecimal.valueOf, so 19.9 keeps its
                // short decimal form; absent prices become 0.0.
                double minPrice = obj.optDouble("minPrice", 0.00);
                double maxPrice = obj.optDouble("maxPrice", 0.00);

                SearchProduct product = new SearchProduct();
                product.setProductName(name);
                product.setProductBrand(brand);
                product.setProductId(productId);
                product.setProductImage(productImage);
                Prices prices = new Prices();
                prices.setcMaxPrice(BigDecimal.valueOf(maxPrice));
                prices.setcMinPrice(BigDecimal.valueOf(minPrice));
                product.setPrices(prices);
                product.setProductSet(isProductSet);

                searchResult.getProducts().add(product);
            }
        }
    }

    /**
     * A missing key and a JSON null both give an empty string.
     */
    public static String getEmptyStringOrValue(String key, JSONObject obj) {
         return  obj.isNull(key)? "": obj.optString(key, "");
    }

    /**
     * Each object entry becomes a SearchCategory; missing id, name and top-level name become empty
     * strings.
     */
    public static void parseCategories(JSONArray categories, SearchResult searchResult) {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject obj = categories.optJSONObject(i);

            if (obj != null) {
                String categoryId = obj.optString("categoryId", "");
                String categoryName = obj.optString("categoryName", "");
                String topCategoryName = obj.optString("topCategoryName", "");

                SearchCategory category = new SearchCategory();
                category.setCategoryId(categoryId);
                category.setCategoryName(categoryName);
                category.setToplevelCategoryName(topCategoryName);

                searchResult.getCategories().add(category);
            }
        }
    }

    /**
     * Each object entry becomes a SearchPhrase; a missing "phrase" gives an empty string.
     */
    public static void parsePhrases(JSONArray phrases, SearchResult searchResult) {
        for (int i = 0; i < phrases.length(); i++) {
            JSONObject obj = phrases.optJSONObject(i);

            if (obj != null) {
                String phrase = obj.optString("phrase", "");

                SearchPhrase searchPhrase = new SearchPhrase();
                searchPhrase.setPhrase(phrase);

                searchResult.getPhrases().add(searchPhrase);
            }
        }
    }

}
