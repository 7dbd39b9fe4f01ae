// Stand-in for Firebase Realtime Database, written for this project because the registry does not
// serve it: an in-memory tree database loaded from a JSON file. This class holds the tree helpers.
// A node is null (absent), a Long, Double, Boolean or String leaf, or a non-empty TreeMap in key
// order. Maps are never changed once built: a write copies the maps along its path.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class Tree {
    static final Gson GSON = new Gson();
    private static final Pattern INT_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");

    /** Firebase key order: 32-bit integer keys first, by value, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private Tree() {
    }

    static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    static String[] concat(String[] base, String[] more) {
        String[] path = Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, path, base.length, more.length);
        return path;
    }

    static String lastKey(String[] path, String whenEmpty) {
        return path.length == 0 ? whenEmpty : path[path.length - 1];
    }

    static Object get(Object node, String[] path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Returns a copy of node with value at path (null removes it); untouched subtrees are shared. */
    @SuppressWarnings("unchecked")
    static Object put(Object node, String[] path, int from, Object value) {
        if (from == path.length) return value;
        TreeMap<String, Object> map;
        if (node instanceof Map) {
            map = new TreeMap<>((SortedMap<String, Object>) node);
        } else if (value == null) {
            return node;
        } else {
            map = new TreeMap<>(KEY_ORDER);
        }
        Object child = put(map.get(path[from]), path, from + 1, value);
        if (child == null) map.remove(path[from]);
        else map.put(path[from], child);
        return map.isEmpty() ? null : map;
    }

    static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isString()) return primitive.getAsString();
            return number(primitive);
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) map.put(entry.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers become Long, others Double. */
    private static Object number(JsonPrimitive primitive) {
        try {
            return Long.parseLong(primitive.getAsString());
        } catch (NumberFormatException notLong) {
            double d = primitive.getAsDouble();
            if (d == Math.rint(d) && Math.abs(d) < 9.2e18) return (long) d;
            return d;
        }
    }

    static JsonElement toJson(Object node) {
        if (node == null) return JsonNull.INSTANCE;
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        if (node instanceof String) return new JsonPrimitive((String) node);
        SortedMap<String, Object> map = map(node);
        int length = arrayLength(map);
        if (length >= 0) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < length; i++) array.add(toJson(map.get(String.valueOf(i))));
            return array;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) object.add(entry.getKey(), toJson(entry.getValue()));
        return object;
    }

    /** Leaves as they are, maps as HashMap, or as ArrayList when the keys read as array indexes. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) return node;
        SortedMap<String, Object> map = map(node);
        int length = arrayLength(map);
        if (length >= 0) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < length; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) result.put(entry.getKey(), toJava(entry.getValue()));
        return result;
    }

    /** Array length as Firebase reads it: all keys are indexes 0.. and more than half are present; else -1. */
    private static int arrayLength(SortedMap<String, Object> map) {
        Integer first = intKey(map.firstKey());
        Integer last = intKey(map.lastKey());
        if (first == null || last == null || first < 0 || last >= 2 * map.size()) return -1;
        return last + 1;
    }

    @SuppressWarnings("unchecked")
    private static SortedMap<String, Object> map(Object node) {
        return (SortedMap<String, Object>) node;
    }
}
