// Stand-in for LeanCloud's backend SDK: an object of a class, saved into the in-memory store of this
// process, which stamps objectId and createdAt; toString is its JSON, objectId and createdAt first.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AVObject {
    static final Map<String, List<AVObject>> STORE = new HashMap<>();
    private static long lastCreated;

    final String className;
    final Map<String, Object> fields = new LinkedHashMap<>();
    Date createdAt;

    public AVObject(String className) {
        this.className = className;
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public void saveInBackground(final SaveCallback callback) {
        synchronized (STORE) {
            if (createdAt == null) {
                // createdAt is strictly increasing, so ordering by it follows the order of saving
                lastCreated = Math.max(System.currentTimeMillis(), lastCreated + 1);
                createdAt = new Date(lastCreated);
                fields.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
                List<AVObject> rows = STORE.get(className);
                if (rows == null) {
                    rows = new ArrayList<>();
                    STORE.put(className, rows);
                }
                // The store keeps this very object, so later puts show up in queries without
                // another save, unlike LeanCloud, where a query returns server data and only a
                // save sends changes.
                rows.add(this);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    Object get(String key) {
        return "createdAt".equals(key) ? createdAt : fields.get(key);
    }

    @Override
    public String toString() {
        Map<String, Object> json = new LinkedHashMap<>();
        if (createdAt != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            json.put("objectId", fields.get("objectId"));
            json.put("createdAt", format.format(createdAt));
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (!json.containsKey(field.getKey())) {
                json.put(field.getKey(), field.getValue());
            }
        }
        return JSON.toJSONString(json);
    }
}
