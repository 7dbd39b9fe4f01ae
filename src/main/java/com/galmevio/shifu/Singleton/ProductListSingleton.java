package com.galmevio.shifu.Singleton;

import com.galmevio.shifu.domain.model.shifu.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded catalogue, shared by the screens and presenters.
 */
public class ProductListSingleton {
    private static final ProductListSingleton INSTANCE = new ProductListSingleton();

    private List<Product> promotionsList = new ArrayList<>();

    public static ProductListSingleton getInstance() {
        return INSTANCE;
    }

    public List<Product> getPromotionsList() {
        return promotionsList;
    }

    public void setPromotionsList(List<Product> promotionsList) {
        this.promotionsList = promotionsList;
    }
}
