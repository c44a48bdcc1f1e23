// Stand-in for LeanCloud's backend SDK (com.avos.avoscloud), which no registry here serves: the objects
// saved through AVObject are kept in memory for the process, and AVQuery answers from them.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static void initialize(Context context, String applicationId, String clientKey) {
        // the in-memory store needs no application keys
    }
}
