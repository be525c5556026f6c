// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.Product (no registry
// serves an artifact holding it). Written from the app's caller (AnalyticsServiceImpl) only.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * A product in a hit: id, name, brand and variant.
 */
public class Product {

    private final Map<String, String> values = new HashMap<>();

    public Product setId(String id) {
        values.put("id", id);
        return this;
    }

    public Product setName(String name) {
        values.put("nm", name);
        return this;
    }

    public Product setBrand(String brand) {
        values.put("br", brand);
        return this;
    }

    public Product setVariant(String variant) {
        values.put("va", variant);
        return this;
    }

    /**
     * The values keyed under the prefix, e.g. "&pr1id"; used by HitBuilders.
     */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.put(prefix + entry.getKey(), entry.getValue());
        }
        return params;
    }
}
