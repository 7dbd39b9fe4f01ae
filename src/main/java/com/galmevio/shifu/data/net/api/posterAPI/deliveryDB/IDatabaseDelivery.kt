package com.galmevio.shifu.data.net.api.posterAPI.deliveryDB

import com.galmevio.shifu.domain.model.shifu.Descriptions.Descriptions
import com.galmevio.shifu.domain.model.shifu.DriversApp.Drivers
import com.galmevio.shifu.domain.model.shifu.DriversApp.Orders
import com.google.firebase.database.DataSnapshot
import io.reactivex.Observable

interface IDatabaseDelivery {
    fun getDrivers(phoneNumber: String): Observable<Drivers>
    fun getOrder(idOrder: String, countDays: String): Observable<Orders>
    fun setLocationDriverObservable(phoneNumber: String, location: String): Observable<DataSnapshot>
    fun getDescriptionForProducts(): Observable<Descriptions?>
}
