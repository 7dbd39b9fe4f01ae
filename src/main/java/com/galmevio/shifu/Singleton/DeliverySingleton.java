package com.galmevio.shifu.Singleton;

/**
 * The order the courier is delivering now (the customer's phone is its id), while one is in
 * progress.
 */
public class DeliverySingleton {
    private static final DeliverySingleton INSTANCE = new DeliverySingleton();

    private String idOrder;

    public static DeliverySingleton getInstance() {
        return INSTANCE;
    }

    public String getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(String idOrder) {
        this.idOrder = idOrder;
    }
}
