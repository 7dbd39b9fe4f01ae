/*
 * Stand-in for Google Analytics for Android (see GoogleAnalytics): hits as maps of parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys here are bare names such as "t" and "ec", while the SDK's builders store them with a
 * leading "&" ("&t"), so code that reads these maps sees other keys.
 */
public class HitBuilders {
    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public ScreenViewBuilder() {
            hit.put("t", "screenview");
        }

        public ScreenViewBuilder addProduct(com.google.android.gms.analytics.ecommerce.Product product) {
            hit.put("pr" + (++products), product.toString());
            return this;
        }

        public ScreenViewBuilder setProductAction(com.google.android.gms.analytics.ecommerce.ProductAction action) {
            hit.put("pa", action.toString());
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("ea", action);
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }

    /** A purchase (classic e-commerce). */
    public static class TransactionBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public TransactionBuilder() { hit.put("t", "transaction"); }
        public TransactionBuilder setTransactionId(String id) { hit.put("ti", id); return this; }
        public TransactionBuilder setAffiliation(String affiliation) { hit.put("ta", affiliation); return this; }
        /**
         * Stores the URL whole under "dl", unlike the SDK, which parses the URL's utm_ campaign
         * parameters into separate campaign fields.
         */
        public TransactionBuilder setCampaignParamsFromUrl(String url) { hit.put("dl", url); return this; }
        public TransactionBuilder setRevenue(double revenue) { hit.put("tr", String.valueOf(revenue)); return this; }
        public TransactionBuilder setTax(double tax) { hit.put("tt", String.valueOf(tax)); return this; }
        public TransactionBuilder setShipping(double shipping) { hit.put("ts", String.valueOf(shipping)); return this; }
        public TransactionBuilder setCurrencyCode(String code) { hit.put("cu", code); return this; }
        public Map<String, String> build() { return hit; }
    }

    /** One line of a purchase. */
    public static class ItemBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ItemBuilder() { hit.put("t", "item"); }
        public ItemBuilder setTransactionId(String id) { hit.put("ti", id); return this; }
        public ItemBuilder setName(String name) { hit.put("in", name); return this; }
        public ItemBuilder setSku(String sku) { hit.put("ic", sku); return this; }
        public ItemBuilder setCategory(String category) { hit.put("iv", category); return this; }
        public ItemBuilder setPrice(double price) { hit.put("ip", String.valueOf(price)); return this; }
        public ItemBuilder setQuantity(long quantity) { hit.put("iq", String.valueOf(quantity)); return this; }
        public ItemBuilder setCurrencyCode(String code) { hit.put("cu", code); return this; }
        public Map<String, String> build() { return hit; }
    }
}
