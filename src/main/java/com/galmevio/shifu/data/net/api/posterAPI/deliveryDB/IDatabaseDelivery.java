/*
 * Reads and writes for a delivery database, each returned as an RxJava Observable. It covers
 * drivers by phone, an order by idOrder and countDays, a driver's location set against a phone,
 * and product descriptions. The location write emits a Firebase DataSnapshot.
 */
package com.galmevio.shifu.data.net.api.posterAPI.deliveryDB;

import com.galmevio.shifu.domain.model.shifu.Descriptions.Descriptions;
import com.galmevio.shifu.domain.model.shifu.DriversApp.Drivers;
import com.galmevio.shifu.domain.model.shifu.DriversApp.Orders;
import com.google.firebase.database.DataSnapshot;

import io.reactivex.Observable;

public interface IDatabaseDelivery {
    Observable<Drivers> getDrivers(String phoneNumber);

    Observable<Orders> getOrder(String idOrder, String countDays);

    Observable<DataSnapshot> setLocationDriverObservable(String phoneNumber, String location);

    Observable<Descriptions> getDescriptionForProducts();
}
