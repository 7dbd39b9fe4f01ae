/*
 * A single eagerly created instance carries the details of the last placed order. Each setter
 * overwrites one field and nothing resets them. Values from an earlier order therefore remain
 * until they are set again.
 */
package com.galmevio.shifu.Singleton;

/**
 * The order just placed, for the order-accepted screen: when and where it comes.
 */
public class SingletonSuccessOrder {
    private static final SingletonSuccessOrder instance = new SingletonSuccessOrder();

    /**
     * 0 until setTime is called; the three booleans start false.
     */
    private long time;
    private boolean isAutoTime;
    private boolean isNextDay;
    private boolean delivery;
    /**
     * orderId and address start null until their setters run.
     */
    private String orderId;
    private String address;

    public static SingletonSuccessOrder getInstance() {
        return instance;
    }

    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public boolean isAutoTime() { return isAutoTime; }
    public void setIsAutoTime(boolean isAutoTime) { this.isAutoTime = isAutoTime; }
    public boolean isNextDay() { return isNextDay; }
    public void setNextDay(boolean nextDay) { this.isNextDay = nextDay; }
    public boolean isDelivery() { return delivery; }
    public void setDelivery(boolean delivery) { this.delivery = delivery; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
