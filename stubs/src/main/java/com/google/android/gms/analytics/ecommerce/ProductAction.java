/*
 * Stand-in for Google Analytics' e-commerce product action (see GoogleAnalytics here).
 */
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
    public static final String ACTION_DETAIL = "detail";

    private final String action;

    public ProductAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return action;
    }
}
