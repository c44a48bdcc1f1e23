// Stand-in for LeanCloud's backend SDK: a query on one class of the in-memory store, by equal fields and
// one order, answered on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equals = new LinkedHashMap<>();
    private String orderKey;
    private boolean descending;

    public AVQuery(String className) {
        this.className = className;
    }

    public void whereEqualTo(String key, Object value) {
        equals.put(key, value);
    }

    public void orderByAscending(String key) {
        orderKey = key;
        descending = false;
    }

    public void orderByDescending(String key) {
        orderKey = key;
        descending = true;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = new ArrayList<>();
        synchronized (AVObject.STORE) {
            List<AVObject> rows = AVObject.STORE.get(className);
            if (rows != null) {
                for (AVObject row : rows) {
                    if (matches(row)) {
                        // Results are the stored objects themselves, so a put on a result changes
                        // the store at once, unlike LeanCloud, whose results are fresh copies from
                        // the server.
                        found.add((T) row);
                    }
                }
            }
        }
        if (orderKey != null) {
            Collections.sort(found, new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    int order = compareValues(a.get(orderKey), b.get(orderKey));
                    return descending ? -order : order;
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(found, null);
            }
        });
    }

    private boolean matches(AVObject row) {
        for (Map.Entry<String, Object> equal : equals.entrySet()) {
            Object value = row.get(equal.getKey());
            if (value == null ? equal.getValue() != null : !value.equals(equal.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
