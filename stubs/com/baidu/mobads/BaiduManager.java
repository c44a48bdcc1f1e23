// Stand-in for the Baidu mobads SDK (an ad service, not rebuilt here): its ads are plain placeholders.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {
    public static void init(Context context) {
    }
}
