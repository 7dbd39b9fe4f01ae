package com.galmevio.shifu.domain.model.shifu;

import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;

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
}
