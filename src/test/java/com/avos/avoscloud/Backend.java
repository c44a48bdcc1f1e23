package com.avos.avoscloud;

/** Test helper: empties the backend stand-in's store and saves rows into it as the server would hold them. */
public class Backend {
    public static void clear() {
        synchronized (AVObject.STORE) {
            AVObject.STORE.clear();
        }
    }

    public static void save(String className, String... keyValues) {
        AVObject row = new AVObject(className);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        row.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
            }
        });
    }
}
