package com.galmevio.shifu.data.net.api.firebaseAPI;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.reactivex.Flowable;

/**
 * Gives the reference under which this app's data (settings, menu, clients, reviews) is kept.
 */
public class CorrectedDatabaseReferenceProducer {

    public Flowable<DatabaseReference> getCorrectedDatabaseReference() {
        return Flowable.fromCallable(() -> FirebaseDatabase.getInstance().getReference());
    }
}
