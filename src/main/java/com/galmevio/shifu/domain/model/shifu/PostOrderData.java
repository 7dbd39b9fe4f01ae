package com.galmevio.shifu.domain.model.shifu;

import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;

import java.util.ArrayList;
import java.util.List;

public class PostOrderData {
    public User user;
    public List<Product> products = new ArrayList<>();
    public double money;
    public String comment;
    public PostOrderToIiko.DeliveryId deliveryId;

    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public List<Product> getProducts() { return products; }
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
    private List<String> conditionsIds = new ArrayList<>();

    public PaymentMethods getPayMethod() { return payMethod; }
    public void setPayMethod(PaymentMethods payMethod) { this.payMethod = payMethod; }
    public boolean isDelivery() { return isDelivery; }
    public void setDelivery(boolean delivery) { isDelivery = delivery; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public List<String> getConditionsIds() { return conditionsIds; }
    public void setConditionsIds(List<String> conditionsIds) { this.conditionsIds = conditionsIds; }

    // delivery address
    private PostOrderToIiko.Address address;

    public PostOrderToIiko.Address getAddress() { return address; }
    public void setAddress(PostOrderToIiko.Address address) { this.address = address; }
}
