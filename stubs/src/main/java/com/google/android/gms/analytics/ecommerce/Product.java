/*
 * Stand-in for Google Analytics' e-commerce product (see GoogleAnalytics here).
 */
package com.google.android.gms.analytics.ecommerce;

/**
 * Keeps only id, name, category and brand; the public Product also sets price, quantity, variant
 * and more.
 */
public class Product {
    private String id, name, category, brand;

    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setCategory(String category) {
        this.category = category;
        return this;
    }

    public Product setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    @Override
    public String toString() {
        return id + "," + name + "," + category + "," + brand;
    }
}
