/*
 * Stand-in for Google Analytics' hit builders (see GoogleAnalytics here).
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public ScreenViewBuilder addProduct(Product product) {
            hit.put("pr" + (++products), product.toString());
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            hit.put("pa", action.toString());
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }
}
