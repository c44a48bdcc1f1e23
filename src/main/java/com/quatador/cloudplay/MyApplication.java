/*
 * Keeps the running Application in a static field for code with no Context at hand, and starts the
 * cloud backend client with the configured id and key when the process starts.
 */
package com.quatador.cloudplay;

import android.app.Application;
import android.content.Context;

import com.avos.avoscloud.AVOSCloud;
import com.quatador.cloudplay.util.Config;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the backend client starts, so getAppContext works from here on; until
        // onCreate runs, getInstance returns null.
        instance = this;
        AVOSCloud.initialize(this, Config.AVCLOUD_ID, Config.AVCLOUD_KEY);
    }
}
