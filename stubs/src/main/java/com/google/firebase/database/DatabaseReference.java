// Stand-in for Firebase Realtime Database, written for this project because the registry does not
// serve it: an in-memory tree database loaded from a JSON file. A reference is a path in that tree;
// values are written as Gson turns them into JSON.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /** path may hold several keys separated by slashes. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, Tree.concat(this.path, Tree.split(path)));
    }

    /** Replaces the value here; null removes it. The write is done when this returns. */
    public Task<Void> setValue(@Nullable Object value) {
        database.write(path, value == null ? null : Tree.fromJson(Tree.GSON.toJsonTree(value)));
        return Tasks.forResult(null);
    }

    /** Sets each child that update names (a key may be a path) and leaves the others. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) child(entry.getKey()).setValue(entry.getValue());
        return Tasks.forResult(null);
    }

    /** Called now with the current value, then after every write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(database.read(path));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }
}
