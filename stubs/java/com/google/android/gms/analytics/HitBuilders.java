// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (no registry serves
// an artifact holding it). Written from the app's caller (AnalyticsServiceImpl) only.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of hit parameter maps, keyed with measurement protocol names: "&t" hit type,
 * "&ec"/"&ea"/"&ev" event category/action/value, "&cd<n>" custom dimension, "&pa" product action,
 * "&pr<n>.." products and "&il<n>nm"/"&il<n>pi<m>.." impression lists.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Integer> impressionLists = new HashMap<>();
        private int productCount;

        public ScreenViewBuilder() {
            params.put("&t", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            params.put("&cd" + index, dimension);
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            productCount++;
            params.putAll(product.build("&pr" + productCount));
            return this;
        }

        /**
         * Adds the product to the impression list of that name.
         */
        public ScreenViewBuilder addImpression(Product product, String impressionList) {
            Integer listIndex = impressionLists.get(impressionList);
            if (listIndex == null) {
                listIndex = impressionLists.size() + 1;
                impressionLists.put(impressionList, listIndex);
                params.put("&il" + listIndex + "nm", impressionList);
            }
            int productIndex = 1;
            while (params.containsKey("&il" + listIndex + "pi" + productIndex + "id")) {
                productIndex++;
            }
            params.putAll(product.build("&il" + listIndex + "pi" + productIndex));
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            params.putAll(action.build());
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
