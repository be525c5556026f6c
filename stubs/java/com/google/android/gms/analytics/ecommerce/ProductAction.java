// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.ProductAction (no
// registry serves an artifact holding it). Written from the app's caller (AnalyticsServiceImpl)
// only.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * What was done with the products of a hit.
 */
public class ProductAction {

    public static final String ACTION_ADD = "add";

    private final String action;

    public ProductAction(String action) {
        this.action = action;
    }

    /**
     * The action under "&pa"; used by HitBuilders.
     */
    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("&pa", action);
        return params;
    }
}
