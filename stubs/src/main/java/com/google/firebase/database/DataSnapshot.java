// Stand-in for Firebase Realtime Database, written for this project because the registry does not
// serve it: an in-memory tree database loaded from a JSON file. A snapshot is an unchanging node of
// that tree; getValue(Class) reads it back with Gson.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /** A Map, a List (for keys 0, 1, ...), a Long, Double, Boolean or String; null when absent. */
    @Nullable
    public Object getValue() {
        return Tree.toJava(node);
    }

    /** The value read by Gson as valueType; null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : Tree.GSON.fromJson(Tree.toJson(node), valueType);
    }

    public DataSnapshot child(String path) {
        String[] keys = Tree.split(path);
        return new DataSnapshot(Tree.lastKey(keys, key), Tree.get(node, keys));
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
