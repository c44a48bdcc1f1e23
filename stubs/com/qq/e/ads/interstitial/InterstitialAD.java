// Stand-in for Tencent's GDT ad SDK: an interstitial ad, a plain placeholder dialog that says 广告.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAD {
    private final Activity activity;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity).setMessage("广告").setPositiveButton("关闭", null).show();
    }
}
