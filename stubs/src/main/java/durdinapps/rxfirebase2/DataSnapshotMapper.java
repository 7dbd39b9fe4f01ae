// Stand-in for RxFirebase 2, written for this project because the registry does not serve it:
// mappers for snapshots of the stand-in Firebase Realtime Database, an in-memory tree database
// loaded from a JSON file.
package durdinapps.rxfirebase2;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public final class DataSnapshotMapper {
    private DataSnapshotMapper() {
    }

    /** Reads every child, in key order, as type. */
    public static <T> Function<DataSnapshot, List<T>> listOf(Class<T> type) {
        return snapshot -> {
            List<T> list = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) list.add(child.getValue(type));
            return list;
        };
    }
}
