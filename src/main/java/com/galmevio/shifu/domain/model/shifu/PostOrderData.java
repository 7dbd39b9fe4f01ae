/*
 * Carries an order that is filled in across checkout as a mutable bean: the user, products, money
 * and comment, then the basket pricing inputs, then where, when and how the order goes, such as
 * address, terminal, zone, bonuses and promo. Every getter and setter only reads or assigns its
 * field with no checks, so callers can fill it in stages and read it later. products and
 * conditionsIds start as empty lists, other references start as null, and numbers and flags start
 * at zero or false.
 */
package com.galmevio.shifu.domain.model.shifu;

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;

import java.util.ArrayList;
import java.util.List;

public class PostOrderData {
    /**
     * These fields are public as well as having accessors. Because the setters only assign,
     * writing a field directly has the same effect as calling its setter.
     */
    public User user;
    public List<Product> products = new ArrayList<>();
    public double money;
    public String comment;
    public PostOrderToIiko.DeliveryId deliveryId;

    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public List<Product> getProducts() { return products; }
    /**
     * The getter returns the live list and the setter stores the passed list itself, so changes a
     * caller makes to either list later show up in this order.
     */
    public void setProducts(List<Product> products) { this.products = products; }
    public double getMoney() { return money; }
    public void setMoney(double money) { this.money = money; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public PostOrderToIiko.DeliveryId getDeliveryId() { return deliveryId; }
    public void setDeliveryId(PostOrderToIiko.DeliveryId deliveryId) { this.deliveryId = deliveryId; }

    // basket (the order iiko prices for a loyalty program)
    public PaymentMethods payMethod;
    private boolean isDelivery;
    private long date;
    /**
     * As with products, setConditionsIds keeps the caller's list reference rather than a copy, and
     * getConditionsIds hands out that same list.
     */
    private List<String> conditionsIds = new ArrayList<>();

    public PaymentMethods getPayMethod() { return payMethod; }
    public void setPayMethod(PaymentMethods payMethod) { this.payMethod = payMethod; }
    public boolean isDelivery() { return isDelivery; }
    /**
     * setDelivery is overloaded: this boolean version sets isDelivery, while the double version
     * below sets the delivery price. Passing an int, for example 1, picks the double overload
     * through widening, not this one.
     */
    public void setDelivery(boolean delivery) { isDelivery = delivery; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public List<String> getConditionsIds() { return conditionsIds; }
    public void setConditionsIds(List<String> conditionsIds) { this.conditionsIds = conditionsIds; }

    // checkout: where, when and how the order goes (and what a POS back end receives)
    private String city;
    private String currency;
    private double delivery;
    private int qtyPerson;
    private String brandId;
    private boolean payState;
    /**
     * Address has var fields and the setter keeps the reference, so later edits to that Address
     * object also change this order's address.
     */
    private PostOrderToIiko.Address address;
    private DeliveryTerminal deliveryTerminal;
    private DeliveryZone deliveryZone;
    private boolean callToClient;
    private String marketingSource;
    private double bonuses;
    private String discountPercent;
    private String promo;

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    /** The delivery price. */
    public double getDelivery() { return delivery; }
    /**
     * This overload sets the price only and leaves isDelivery unchanged, so a price of 0.0 does
     * not mark the order as pickup.
     */
    public void setDelivery(double delivery) { this.delivery = delivery; }
    /** The number of sticks (persons). */
    public int getQtyPerson() { return qtyPerson; }
    public void setQtyPerson(int qtyPerson) { this.qtyPerson = qtyPerson; }
    public String getBrandId() { return brandId; }
    public void setBrandId(String brandId) { this.brandId = brandId; }
    /** Paid already (by card). */
    public boolean getPayState() { return payState; }
    public void setPayState(boolean payState) { this.payState = payState; }
    public PostOrderToIiko.Address getAddress() { return address; }
    public void setAddress(PostOrderToIiko.Address address) { this.address = address; }
    public DeliveryTerminal getDeliveryTerminal() { return deliveryTerminal; }
    public void setDeliveryTerminal(DeliveryTerminal deliveryTerminal) { this.deliveryTerminal = deliveryTerminal; }
    public DeliveryZone getDeliveryZone() { return deliveryZone; }
    public void setDeliveryZone(DeliveryZone deliveryZone) { this.deliveryZone = deliveryZone; }
    public boolean getCallToClient() { return callToClient; }
    public void setCallToClient(boolean callToClient) { this.callToClient = callToClient; }
    public String getMarketingSource() { return marketingSource; }
    public void setMarketingSource(String marketingSource) { this.marketingSource = marketingSource; }
    public double getBonuses() { return bonuses; }
    public void setBonuses(double bonuses) { this.bonuses = bonuses; }
    /** The POS discount's id. */
    public String getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(String discountPercent) { this.discountPercent = discountPercent; }
    public String getPromo() { return promo; }
    public void setPromo(String promo) { this.promo = promo; }
}
