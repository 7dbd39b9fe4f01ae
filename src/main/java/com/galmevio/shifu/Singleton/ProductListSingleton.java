/*
 * A single eagerly created instance holds the catalogue in mutable fields that any caller can read
 * and replace. The lists declared final have no setters. Their getters hand out the live list, so
 * callers fill or clear it in place and every reader sees the change. The other fields have
 * setters that swap the whole reference. productList, categoriesList, selectedCategories,
 * giftProduct, chanel and medium start null, and rate starts false.
 */
package com.galmevio.shifu.Singleton;

import androidx.collection.ArrayMap;

import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.domain.model.shifu.Categories;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.SelectedCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded catalogue, shared by the screens and presenters.
 */
public class ProductListSingleton {
    private static final ProductListSingleton INSTANCE = new ProductListSingleton();

    /**
     * Keyed by a String; null until setProductList is called, so a read before then gets null.
     */
    private ArrayMap<String, ArrayList<Product>> productList;
    /**
     * categoriesList starts null while categoryList starts empty. Both hold Categories and have
     * separate getters and setters, so setting one leaves the other unchanged.
     */
    private List<Categories> categoriesList;
    private List<Categories> categoryList = new ArrayList<>();
    /**
     * Final with no setter: the reference never changes, and updates go through the list that
     * getCategories returns.
     */
    private final List<Category> categories = new ArrayList<>();
    private SelectedCategories selectedCategories;
    /**
     * Starts as an empty list, but setPromotionsList may replace it with whatever list the caller
     * passes.
     */
    private List<Product> promotionsList = new ArrayList<>();
    /**
     * These final product lists have no setters. Each getter returns the same list object every
     * time, so additions made by one caller are seen by all.
     */
    private final List<Product> banners = new ArrayList<>();
    private final List<Product> defaultProducts = new ArrayList<>();
    private final List<Product> defaultProductsZero = new ArrayList<>();
    private final List<Product> sousProducts = new ArrayList<>();
    private final List<Product> additionalProducts = new ArrayList<>();
    private final List<Product> allProducts = new ArrayList<>();
    private List<Product> modifireList = new ArrayList<>();
    /**
     * Null until setGiftProduct is called.
     */
    private Product giftProduct;
    /**
     * Read through isRateShow and written through setRate; false until set.
     */
    private boolean rate;
    private String chanel;
    private String medium;

    public static ProductListSingleton getInstance() {
        return INSTANCE;
    }

    public ArrayMap<String, ArrayList<Product>> getProductList() { return productList; }
    public void setProductList(ArrayMap<String, ArrayList<Product>> productList) { this.productList = productList; }
    public List<Categories> getCategoriesList() { return categoriesList; }
    public void setCategoriesList(List<Categories> categoriesList) { this.categoriesList = categoriesList; }
    public List<Categories> getCategoryList() { return categoryList; }
    public void setCategoryList(List<Categories> categoryList) { this.categoryList = categoryList; }
    public List<Category> getCategories() { return categories; }
    public SelectedCategories getSelectedCategories() { return selectedCategories; }
    public void setSelectedCategories(SelectedCategories selectedCategories) { this.selectedCategories = selectedCategories; }
    public List<Product> getPromotionsList() { return promotionsList; }
    public void setPromotionsList(List<Product> promotionsList) { this.promotionsList = promotionsList; }
    public List<Product> getBanners() { return banners; }
    public List<Product> getDefaultProducts() { return defaultProducts; }
    public List<Product> getDefaultProductsZero() { return defaultProductsZero; }
    public List<Product> getSousProducts() { return sousProducts; }
    public List<Product> getAdditionalProducts() { return additionalProducts; }
    public List<Product> getAllProducts() { return allProducts; }
    public List<Product> getModifireList() { return modifireList; }
    public void setModifireList(List<Product> modifireList) { this.modifireList = modifireList; }
    public Product getGiftProduct() { return giftProduct; }
    public void setGiftProduct(Product giftProduct) { this.giftProduct = giftProduct; }
    public boolean isRateShow() { return rate; }
    public void setRate(boolean rate) { this.rate = rate; }
    public String getChanel() { return chanel; }
    public void setChanel(String chanel) { this.chanel = chanel; }
    public String getMedium() { return medium; }
    public void setMedium(String medium) { this.medium = medium; }
}
