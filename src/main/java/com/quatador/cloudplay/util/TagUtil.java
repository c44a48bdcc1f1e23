/*
 * Logs under one shared tag and shows short toasts through the application context.
 */
package com.quatador.cloudplay.util;

import android.util.Log;
import android.widget.Toast;

import com.quatador.cloudplay.MyApplication;

public class TagUtil {
    private static final String TAG = "cloudplay";

    public static void TagDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void TagError(String msg) {
        Log.e(TAG, msg);
    }

    public static void showToast(String msg) {
        // Needs MyApplication.onCreate to have set the instance; call it from a thread with a
        // Looper, normally the main one.
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
