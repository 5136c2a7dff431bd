// Stand-in for the realtime database service: an in-memory tree for this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // The whole tree: null, a leaf value or a Map<String, Object> of children.
    private static Object tree;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<String>();
        for (String key : Arrays.asList(path.split("/"))) {
            if (key.length() > 0)
                keys.add(key);
        }
        return keys;
    }

    static synchronized Object get(List<String> keys) {
        Object node = tree;
        for (String key : keys) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    static synchronized void put(List<String> keys, Object value) {
        tree = with(tree, keys, 0, convert(value));
    }

    static synchronized void update(List<String> keys, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> path = new ArrayList<String>(keys);
            path.addAll(keys(entry.getKey()));
            put(path, entry.getValue());
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Returns node with value placed at keys[i..]; empty maps are dropped.
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size())
            return value;
        if (value == null && !(node instanceof Map))
            return node;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = with(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null)
            map.remove(keys.get(i));
        else
            map.put(keys.get(i), child);
        return map.isEmpty() ? null : map;
    }

    // Stored values: String, Boolean, Long, Double or Map<String, Object>.
    private static Object convert(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = convert(entry.getValue());
                if (child != null)
                    map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Float)
            return ((Float) value).doubleValue();
        if (value instanceof Number && !(value instanceof Double))
            return ((Number) value).longValue();
        // Any other object, a bean included, is kept as the object itself, while the real database
        // serializes a bean through its getters into child values.
        return value;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
            map.put((String) entry.getKey(), copy(entry.getValue()));
        return map;
    }
}
