/*
 * A single eagerly created instance holds two flags. Both start false and keep their value until a
 * setter changes them, for as long as the process lives.
 */
package com.galmevio.shifu.Singleton;

/**
 * What the push notification that opened the app asked for.
 */
public class BasketPushSingleton {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BasketPushSingleton INSTANCE = new BasketPushSingleton();

    private boolean openPromotionsPush;
    private boolean buyFromBasketPush;

    public static BasketPushSingleton getInstance() {
        return INSTANCE;
    }

    public boolean isOpenPromotionsPush() { return openPromotionsPush; }
    public void setOpenPromotionsPush(boolean openPromotionsPush) { this.openPromotionsPush = openPromotionsPush; }
    public boolean isBuyFromBasketPush() { return buyFromBasketPush; }
    public void setBuyFromBasketPush(boolean buyFromBasketPush) { this.buyFromBasketPush = buyFromBasketPush; }
}
