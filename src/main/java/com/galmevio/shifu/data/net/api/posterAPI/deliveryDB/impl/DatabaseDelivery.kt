/*
 * Reads and writes driver, order and product description data in Firebase Realtime Database
 * through RxFirebase wrappers. Each method waits for the producer's corrected reference and
 * flatMaps it into work under a fixed child path. The Firebase work runs on the io scheduler and
 * results arrive on the Android main thread. Driver and order reads keep listening for changes,
 * while product descriptions are read once.
 */
package com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.impl

import com.google.firebase.database.DataSnapshot
import com.galmevio.shifu.data.net.api.firebaseAPI.CorrectedDatabaseReferenceProducer
import com.galmevio.shifu.data.net.api.posterAPI.deliveryDB.IDatabaseDelivery
import com.galmevio.shifu.domain.model.shifu.Descriptions.Descriptions
import com.galmevio.shifu.domain.model.shifu.DriversApp.Drivers
import com.galmevio.shifu.domain.model.shifu.DriversApp.Orders
import com.galmevio.shifu.extensions.RxExtensions.child
import durdinapps.rxfirebase2.DataSnapshotMapper
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DatabaseDelivery(
    private val databaseReferenceProducer: CorrectedDatabaseReferenceProducer
)  : IDatabaseDelivery {

    /**
     * The path is driversApp/drivers/{phoneNumber}; a mapped Drivers is emitted again on every
     * value change there until the subscription is disposed.
     */
    override fun getDrivers(phoneNumber: String): Observable<Drivers> {
        return databaseReferenceProducer.getCorrectedDatabaseReference()
                    .toObservable().flatMap { reference ->
                    RxFirebaseDatabase.observeValueEvent(
                        reference.child("driversApp").child("drivers").child(phoneNumber),
                        Drivers::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).toObservable()
            }
    }

    /**
     * Orders are grouped by countDays first, giving driversApp/ordersData/{countDays}/{idOrder};
     * both arguments are used as raw path segments, and like getDrivers this listens continuously.
     */
    override fun getOrder(idOrder: String,countDays:String): Observable<Orders> {
        return databaseReferenceProducer.getCorrectedDatabaseReference()
            .toObservable().flatMap { reference ->
                RxFirebaseDatabase.observeValueEvent(
                    reference.child("driversApp").child("ordersData").child(countDays).child(idOrder),
                    Orders::class.java)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).toObservable()
            }


    }

    /**
     * отправляем текущие координаты курьера
     * (поток завершается с задержкой в 3 секунды)*/
    override fun setLocationDriverObservable(phoneNumber: String,location: String): Observable<DataSnapshot> {
        // Overwrites only the location child of the driver's node with the given string; setValue
        // yields just a completion signal, so the returned Observable emits no DataSnapshot items.
        return databaseReferenceProducer.getCorrectedDatabaseReference()
            .toObservable().flatMap { reference ->
                RxFirebaseDatabase.setValue(
                    reference.child("driversApp").child("drivers").child(phoneNumber).child("location"),
                    location)
                            .delay(3, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).toObservable()
            }
        }

    override fun getDescriptionForProducts(): Observable<Descriptions?> {
       // Here productDescription is appended through the imported child extension before
       // toObservable, not inside flatMap as in the other methods.
       return  databaseReferenceProducer.getCorrectedDatabaseReference()
                      .child("productDescription")
           .toObservable().flatMap { reference ->
               RxFirebaseDatabase.observeSingleValueEvent(reference, DataSnapshotMapper.listOf<Descriptions>(
                   Descriptions::class.java)).toObservable().flatMap {
                   // Splits the single list read into one emission per Descriptions element; an
                   // empty list completes without emitting anything.
                   Observable.fromIterable(it)
               }
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
           }

    }


}
