// Stand-in for RxFirebase 2, written for this project because the registry does not serve it: Rx
// wrappers over the stand-in Firebase Realtime Database, an in-memory tree database loaded from a
// JSON file. Values arrive at once, on the subscribing or writing thread.
package durdinapps.rxfirebase2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;

import java.util.Map;

public final class RxFirebaseDatabase {
    private RxFirebaseDatabase() {
    }

    /** Reads once; completes empty when nothing is stored there. */
    public static Maybe<DataSnapshot> observeSingleValueEvent(DatabaseReference ref) {
        return observeSingleValueEvent(ref, snapshot -> snapshot);
    }

    public static <T> Maybe<T> observeSingleValueEvent(DatabaseReference ref, Class<T> type) {
        return observeSingleValueEvent(ref, snapshot -> snapshot.getValue(type));
    }

    /** Reads once; completes empty when nothing is stored there or mapper gives null. */
    public static <T> Maybe<T> observeSingleValueEvent(DatabaseReference ref,
                                                       Function<? super DataSnapshot, ? extends T> mapper) {
        return Maybe.create(emitter -> ref.addListenerForSingleValueEvent(snapshot -> {
            try {
                T value = snapshot.exists() ? mapper.apply(snapshot) : null;
                if (value == null) emitter.onComplete();
                else emitter.onSuccess(value);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }));
    }

    /** Emits the current snapshot, then one after every change, until cancelled. */
    public static Flowable<DataSnapshot> observeValueEvent(DatabaseReference ref) {
        return observeValueEvent(ref, snapshot -> snapshot);
    }

    /** Emits the value read as type, skipping the times when nothing is stored there. */
    public static <T> Flowable<T> observeValueEvent(DatabaseReference ref, Class<T> type) {
        return observeValueEvent(ref, snapshot -> snapshot.getValue(type));
    }

    /** Emits what mapper gives for every snapshot, skipping nulls. */
    public static <T> Flowable<T> observeValueEvent(DatabaseReference ref,
                                                    Function<? super DataSnapshot, ? extends T> mapper) {
        return Flowable.create(emitter -> {
            ValueEventListener listener = snapshot -> {
                try {
                    T value = mapper.apply(snapshot);
                    if (value != null) emitter.onNext(value);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            };
            ref.addValueEventListener(listener);
            emitter.setCancellable(() -> ref.removeEventListener(listener));
        }, BackpressureStrategy.LATEST);
    }

    public static Completable setValue(DatabaseReference ref, Object value) {
        return Completable.fromAction(() -> ref.setValue(value));
    }

    public static Completable updateChildren(DatabaseReference ref, Map<String, Object> updateData) {
        return Completable.fromAction(() -> ref.updateChildren(updateData));
    }
}
