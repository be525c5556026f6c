/*
 * Fetches product search results over HTTP from the product_search endpoint and turns the JSON
 * reply into a ProductSearch holding hits, refinements and sorting options. Category listings go
 * through productsForCategory, which first checks the cache inherited from the base class under a
 * key built from every request argument. searchProduct always goes to the network and never
 * touches the cache. Checked filters become numbered refine_N query parameters, and refine_0 is
 * kept for the category itself. Static helpers do the parsing and each one appends to a list on
 * the result or on a hit, so the reply's array order is preserved.
 */
package com.vf.app.productsearch.services;

import android.support.annotation.NonNull;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.cache.CachingBase;
import com.vf.app.connector.RequestBuilder;
import com.vf.app.connector.config.Config;
import com.vf.app.models.Image;
import com.vf.app.models.SwatchColor;
import com.vf.app.productsearch.models.Prices;
import com.vf.app.productsearch.models.ProductSearch;
import com.vf.app.productsearch.models.ProductSearchHit;
import com.vf.app.productsearch.models.ProductSearchRefinement;
import com.vf.app.productsearch.models.ProductSearchRefinementValue;
import com.vf.app.productsearch.models.Promotion;
import com.vf.app.productsearch.models.SortingOption;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductServicesImpl extends CachingBase<ProductSearch> implements ProductServices {
    private static final String LOGTAG = "ProductServicesImpl";
    /**
     * Default for string fields missing from the reply, so setters get an empty string instead of
     * null.
     */
    private static final String FALLBACKVALUE = "";
    /**
     * Appended to the API path to form the endpoint URL used by both search methods.
     */
    private static final String SEARCHOPERATION = "product_search";

    public ProductServicesImpl() {
        super(10, 360);
    }




    /**
     * Only checked filter values enter the key, in list order, so unchecked filters give the same
     * key as no filters. Example: category "shoes", no search, color "red" checked, 20 items at
     * 40, sort "price" gives "shoes--colorred-20-40price".
     */
    private String constructCacheKey(String categoryId, String searchString, List<ProductSearchRefinement> filters, int maxNrOfItems, int fetchAtIndex, String sortId) {
        StringBuffer buff = new StringBuffer();
        // A null or empty category adds nothing, leaving only the separator, so both give the same
        // key.
        if (categoryId != null && !categoryId.equals("")) {
            buff.append(categoryId);
        }
        buff.append("-");
        if (searchString != null && !searchString.equals("")) {
            buff.append(searchString);
        }
        buff.append("-");

        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                ProductSearchRefinement refinement = filters.get(i);
                for (int j = 0; j < refinement.getProductSearchRefinementValues().size(); j++) {
                    ProductSearchRefinementValue val = refinement.getProductSearchRefinementValues().get(j);
                    if (val.isChecked()) {
                        buff.append(refinement.getAttributeId());
                        buff.append(val.getValue() );
                    }
                }
            }
        }
        buff.append("-");
        buff.append(maxNrOfItems);
        buff.append("-");
        buff.append(fetchAtIndex);

        // A null sort adds nothing, so a null sort id and an empty one give the same key.
        if (sortId != null) {
            buff.append(sortId);
        }

        return buff.toString();
    }

    @Override
    public ProductSearch productCarouselForCategory(String categoryId) {
        // Asks for the first 10 products of the category with no filters and an empty sort id,
        // which sends no sort parameter. For category "shoes" the cache key is "shoes---10-0",
        // which is shared with any other call that has the same arguments.
        return productsForCategory(categoryId, null, 10, 0, "");
    }

    @Override
    public ProductSearch productsForCategory(String categoryId, List<ProductSearchRefinement> filters, int maxNrOfItems, int fetchAtIndex, String sortId) {
        // An empty search string gives the same cache key and the same empty q parameter as null.
        return productsForCategory(categoryId, "", filters, maxNrOfItems, fetchAtIndex, sortId);
    }

    @Override
    public ProductSearch productsForCategory(String categoryId, String searchString, List<ProductSearchRefinement> filters, int maxNrOfItems, int fetchAtIndex, String sortId) {
        ProductSearch res = null;
        String cacheKey = constructCacheKey(categoryId, searchString, filters, maxNrOfItems, fetchAtIndex, sortId);
        // On a cache hit the method returns without sending a request.
        res = getItemFromCache(cacheKey);
        if (res != null) {
            return res;
        }
        res = new ProductSearch();

        try {
            RequestBuilder requestBuilder = new RequestBuilder(Config.API_PATH + SEARCHOPERATION);
            if (categoryId != null && !categoryId.equals("")) {
                // The category always takes refine_0, while setRefinementParameters numbers
                // filters from 1, so the parameter names never clash.
                requestBuilder.addGetParameter("refine_0", "cgid=" + categoryId);
            }

            setRefinementParameters(filters, requestBuilder);
            requestBuilder.addGetParameter("count", maxNrOfItems + "");
            // start is left out for an offset of 0 or below.
            if (fetchAtIndex > 0) {
                requestBuilder.addGetParameter("start", fetchAtIndex + "");
            }
            // q is always sent, as an empty value when there is no search text.
            if (searchString != null && !searchString.equals("")) {
                requestBuilder.addGetParameter("q", searchString);
            } else {
                requestBuilder.addGetParameter("q", "");
            }
            requestBuilder.addGetParameter("expand", "images,prices,variations");
            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");
            // sort is sent only for a non-null, non-empty sort id.
            if (sortId != null && !"".equals(sortId)) {
                requestBuilder.addGetParameter("sort", sortId);
            }
            // execute blocks until the reply arrives, so this method must be called off the
            // Android main thread, where network calls are refused.
            Response response = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();
            // The body is parsed whatever the status code. A body that is not a JSON object throws
            // JSONException and leads to the catch, returning an empty result.
            JSONObject jsonData = new JSONObject(response.body().string());

            if (jsonData == null) {
                return res;
            }
            // optInt gives 0 when total is missing.
            res.setTotal(jsonData.optInt("total"));

            JSONArray hits = jsonData.optJSONArray("hits");
            if (hits != null) {
                for (int i = 0; i < hits.length(); i++) {
                    JSONObject item = hits.optJSONObject(i);
                    parseHits(res, item);
                }
            }

            JSONArray refinements = jsonData.optJSONArray("refinements");
            if(refinements != null){
                for(int i = 0; i < refinements.length(); i++){
                    JSONObject item = refinements.optJSONObject(i);
                    String refinementAttributeId =  item.optString("attribute_id","");
                    // The category refinement is not listed as it stands. parseSubCategories
                    // searches its tree for the current category and lists that node's children
                    // instead, while every other attribute is parsed directly.
                    if(refinementAttributeId.equals("cgid")){
                        JSONArray values = item.optJSONArray("values");
                        if(values != null){
                            parseSubCategories(res, categoryId, item, values);
                        }

                    }else{
                        parseRefinements(res, item);

                    }
                }
            }

            JSONArray sortingOptions = jsonData.optJSONArray("sorting_options");
            if (sortingOptions != null) {
                for (int i = 0; i < sortingOptions.length(); i++) {
                    JSONObject item = sortingOptions.optJSONObject(i);
                    SortingOption sortingOption = new SortingOption();

                    // A missing id or label becomes an empty string, and options keep the order of
                    // the reply.
                    sortingOption.setId(item.optString("id", FALLBACKVALUE));
                    sortingOption.setLabel(item.optString("label", FALLBACKVALUE));

                    res.getSortingOptions().add(sortingOption);
                }
            }

            // Reached only when the whole response parsed without an exception, and cached only
            // when the server answered with success. On failure the empty or partly filled result
            // is returned uncached, so the next call retries.
            if (response.isSuccessful()) {
                putItemInCache(cacheKey, res);
            }
        } catch (IOException | JSONException e) {
            Log.e(LOGTAG, "FAILURE execute request " + e.toString(), e);
        }

        return res;
    }

    /**
     * Searches the cgid value tree depth first for an entry whose value equals categoryId and that
     * has child values. On a match, the children replace the values array of the cgid refinement
     * object, which is then parsed as an ordinary refinement. The return ends only the current
     * level, so the calling level goes on scanning its remaining siblings. Example: the tree men >
     * shoes > [boots, sneakers] with categoryId "shoes" adds one refinement whose values are boots
     * and sneakers.
     */
    public void parseSubCategories(ProductSearch productSearch, String categoryId, JSONObject valuesToRefine, JSONArray values) {
        for (int j = 0; j < values.length(); j++) {
            JSONObject valueItem = values.optJSONObject(j);
            String refinementValue = valueItem.optString("value", "");
            JSONArray valuesToParse = valueItem.optJSONArray("values");
            if(refinementValue.equals(categoryId) && valuesToParse != null){
                try{
                    // put writes into the reply's own refinement object, so parseRefinements reads
                    // the matched children, and any later match overwrites them again.
                    valuesToRefine.put("values", valuesToParse);
                    parseRefinements(productSearch, valuesToRefine);
                    return;
                }catch(Exception e){}
            }
            if (valuesToParse != null) {
                parseSubCategories(productSearch, categoryId, valuesToRefine, valuesToParse);
            }
        }
    }


    @Override
    public ProductSearch searchProduct(String searchString, int maxNrOfItems) {
        // Unlike productsForCategory, this method has no cache lookup, no category, no filters and
        // no paging offset.
        ProductSearch res = new ProductSearch();
        try {
            RequestBuilder requestBuilder = new RequestBuilder(Config.API_PATH + SEARCHOPERATION);
            requestBuilder.addGetParameter("count", "" + maxNrOfItems);
            // The search text is sent as given, and no start or sort parameter is added.
            requestBuilder.addGetParameter("q", searchString);
            requestBuilder.addGetParameter("expand", "images,prices,variations");
            requestBuilder.addGetParameter("client_id", "YOUR_CLIENT_ID");
            Response response = ServiceFactory.getHttpClientFactory().getClient().newCall(requestBuilder.get().build(false)).execute();
            JSONObject jsonData = new JSONObject(response.body().string());

            res.setTotal(jsonData.optInt("total"));

            JSONArray hits = jsonData.optJSONArray("hits");
            if (hits != null) {
                for (int i = 0; i < hits.length(); i++) {
                    JSONObject item = hits.optJSONObject(i);
                    parseHits(res, item);
                }
            }

            JSONArray refinements = jsonData.optJSONArray("refinements");
            if (refinements != null) {
                for (int i = 0; i < refinements.length(); i++) {
                    JSONObject item = refinements.optJSONObject(i);
                    // Every refinement, cgid included, is parsed as it stands, without the
                    // subcategory search done for category listings.
                    parseRefinements(res, item);
                }
            }

            JSONArray sortingOptions = jsonData.optJSONArray("sorting_options");
            if (sortingOptions != null) {
                for (int i = 0; i < sortingOptions.length(); i++) {
                    JSONObject item = sortingOptions.optJSONObject(i);
                    SortingOption sortingOption = new SortingOption();

                    sortingOption.setId(item.optString("id", FALLBACKVALUE));
                    sortingOption.setLabel(item.optString("label", FALLBACKVALUE));

                    res.getSortingOptions().add(sortingOption);
                }
            }

        } catch (IOException | JSONException e) {
            Log.e(LOGTAG, "FAILURE execute request " + e.toString(), e);
        }

        return res;
    }

    @Override
    public String removeBrandFromProductName(String brand, String productName) {
        // A null brand returns the name unchanged and untrimmed; a null name gives an empty string.
        if (brand == null && productName != null) {
            return productName;
        }
        if (productName == null) {
            return "";
        }
        String productNameWithOutBrand = productName;
        // The prefix match is case-sensitive. For brand "Nord", the name "Nord Runner" becomes
        // "Runner" after trimming, while "nord Runner" stays unchanged. An empty brand matches
        // every name and only trims it.
        if (productName.startsWith(brand)) {
            productNameWithOutBrand = productName.substring(brand.length());
        }
        return productNameWithOutBrand.trim();

    }

    /**
     * A refinement whose values array is missing is dropped, while one with an empty array is
     * still added with no values.
     */
    private static void parseRefinements(ProductSearch productSearch, JSONObject item) {
        ProductSearchRefinement productSearchRefinement = new ProductSearchRefinement();
        productSearchRefinement.setLabel(item.optString("label", FALLBACKVALUE));
        productSearchRefinement.setAttributeId(item.optString("attribute_id", FALLBACKVALUE));
        boolean addToRefinements = true;
        JSONArray values = item.optJSONArray("values");
        if (values != null) {
            for (int i = 0; i < values.length(); i++) {
                JSONObject valueItem = values.optJSONObject(i);
                parseRefinementValues(productSearchRefinement, valueItem);
            }
        } else {
            addToRefinements = false;
        }
        if (addToRefinements) {
            productSearch.getRefinements().add(productSearchRefinement);
        }

    }

    private static void parseRefinementValues(ProductSearchRefinement productSearchRefinement, JSONObject item) {
        ProductSearchRefinementValue productSearchRefinementValue = new ProductSearchRefinementValue();
        productSearchRefinementValue.setLabel(item.optString("label", FALLBACKVALUE));
        productSearchRefinementValue.setValue(item.optString("value", FALLBACKVALUE));
        // Each value keeps its label and the value string that createRefinementValue later sends
        // back in refine parameters.
        productSearchRefinement.getProductSearchRefinementValues().add(productSearchRefinementValue);
    }

    /**
     * Builds one hit from a JSON hit object and appends it, so hits keep the reply's order.
     * optString with no default returns an empty string for missing fields.
     */
    private static void parseHits(ProductSearch productSearch, JSONObject item) {
        ProductSearchHit productSearchHit = new ProductSearchHit();

        // getImage never returns null, and its link is empty when the hit has no image object.
        Image image = ProductServicesImpl.getImage(item);
        productSearchHit.setLink(image.getLink());
        productSearchHit.setCurrency(item.optString("currency"));
        productSearchHit.setProductId(item.optString("product_id"));
        productSearchHit.setProductName(item.optString("product_name"));
        productSearchHit.setBrand(item.optString("c_brand"));

        /**
         *we set the colors
         *
         */
        List<SwatchColor> swatchColors = new ArrayList<>();
        parseSwatchColors(swatchColors, item.optJSONArray("variation_attributes"));
        productSearchHit.setSwatchColors(swatchColors);

        List<Promotion> promos = new ArrayList<>();
        JSONArray promotions = item.optJSONArray("c_promotions");
        if (promotions != null) {
            parsePromotions(promos, promotions);
        }

        productSearchHit.setPromotions(promos);

        JSONObject pricesData = item.optJSONObject("prices");
        Prices prices = new Prices();
        if (pricesData != null) {
            // The EUR prices are set only when a prices object exists, and a missing amount
            // defaults to 0.00. A string that is not a decimal number makes the BigDecimal
            // constructor throw NumberFormatException.
            prices.setEurListPrices(new BigDecimal(pricesData.optString(Prices.EURLISTPRICES, "0.00")));
            prices.setEurSalePrices(new BigDecimal(pricesData.optString(Prices.EURSALEPRICES, "0.00")));
        }

        // These four amounts are set on every hit, whether or not a prices object is present.
        prices.setcMinPrice(new BigDecimal(item.optString("c_minPrice", "0.00")));
        prices.setcMaxPrice(new BigDecimal(item.optString("c_maxPrice", "0.00")));
        prices.setPrice(new BigDecimal(item.optString("price", "0.00")));
        prices.setPriceMax(new BigDecimal(item.optString("price_max", "0.00")));
        productSearchHit.setPrices(prices);

        JSONObject productType = item.optJSONObject("product_type");
        if (productType != null) {
            // When product_type is missing, the set flag is left as the hit object has it.
            productSearchHit.setProductSet(productType.optBoolean("set", false));
        }

        productSearch.getHits().add(productSearchHit);
    }

    /**
     * Entries that are not objects are skipped, and a missing callout markup or image URL becomes
     * an empty string.
     */
    private static void parsePromotions(List<Promotion> promos, JSONArray promotions) {
        for (int i = 0; i < promotions.length(); i++) {
            JSONObject promo = promotions.optJSONObject(i);
            if (promo != null) {
                Promotion promotion = new Promotion();
                promotion.setPromotionMarkup(promo.optString("calloutMarkup", ""));
                promotion.setImageUrl(promo.optString("imageUrl", ""));
                promos.add(promotion);
            }
        }
    }


    /**
     * Only the variation attribute with id "color" contributes. Each of its values that has an
     * image object adds one swatch made of the image link and the value.
     */
    private static void parseSwatchColors(List<SwatchColor> swatchColors, JSONArray variationAttributes) {
        if (variationAttributes != null) {
            for (int i = 0; i < variationAttributes.length(); i++) {
                JSONObject variationAttribute = variationAttributes.optJSONObject(i);
                if (variationAttribute != null && "color".equals(variationAttribute.optString("id", ""))) {
                    JSONArray values = variationAttribute.optJSONArray("values");
                    getSwatchColorLinkFromValues(swatchColors, values);
                }
            }
        }
    }

    private static void getSwatchColorLinkFromValues(List<SwatchColor> swatchColors, JSONArray values) {
        for (int i = 0; i < values.length(); i++) {
            JSONObject value = values.optJSONObject(i);
            if (value != null && swatchColors != null) {
                JSONObject image_swatch = value.optJSONObject("image");
                if (image_swatch != null) {

                    swatchColors.add(new SwatchColor(image_swatch.optString("link", ""), value.optString("value", "")));
                }
            }
        }
    }

    @NonNull
    private static Image getImage(JSONObject item) {
        Image image = new Image();
        JSONObject imageData = item.optJSONObject("image");
        if (imageData != null) {
            image.setLink(imageData.optString("link", FALLBACKVALUE));
        } else {
            image.setLink(FALLBACKVALUE);
        }
        return image;
    }

    /**
     * Numbers parameters from refine_1 upward in filter order, skipping filters with nothing
     * checked. A cgid filter gets one parameter per checked value, and any other filter gets one
     * parameter joining all its checked values. Example: cgid with a and b checked, then color
     * with red and blue checked, gives refine_1=cgid=a, refine_2=cgid=b and
     * refine_3=color=red|blue.
     */
    private static void setRefinementParameters(List<ProductSearchRefinement> filters, RequestBuilder requestBuilder) {
        if (filters != null && filters.size() > 0) {
            int refineNumber = 1;
            for (int i = 0; i < filters.size(); i++) {
                ProductSearchRefinement filter = filters.get(i);
                String refineValues = createRefinementValue(filter);
                if (filter.getAttributeId().equals("cgid")) {
                    for (ProductSearchRefinementValue value : filter.getProductSearchRefinementValues()) {
                        if (value.isChecked()) {
                            createCategoryRefinementValue(value, requestBuilder, refineNumber++);
                        }
                    }
                } else if (!"".equals(refineValues)) {
                    requestBuilder.addGetParameter(String.format("refine_%s", refineNumber++), createRefinementValue(filter));
                }
            }
        }
    }

    /**
     * Joins the checked values as attributeId=v1|v2. The result is empty when nothing is checked
     * or the value list is null, which is the case setRefinementParameters tests for.
     */
    private static String createRefinementValue(ProductSearchRefinement filter) {
        StringBuffer value = new StringBuffer();
        if (filter.getProductSearchRefinementValues() != null) {
            for (ProductSearchRefinementValue selection : filter.getProductSearchRefinementValues()) {
                if (selection.isChecked()) {
                    if (value.length() == 0) {
                        value.append(filter.getAttributeId());
                        value.append("=");
                        value.append(selection.getValue());
                    } else {
                        value.append("|");
                        value.append(selection.getValue());
                    }
                }
            }
        }

        return value.toString();
    }

    /**
     * Sends one category value as its own refine parameter under the number the caller has already
     * taken.
     */
    private static void createCategoryRefinementValue(ProductSearchRefinementValue filter, RequestBuilder requestBuilder, int refinementCounter) {
        requestBuilder.addGetParameter(String.format("refine_%s", refinementCounter), "cgid=" + filter.getValue());
    }
}
