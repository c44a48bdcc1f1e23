// Stand-in for Tencent's GDT ad SDK (an ad service, not rebuilt here): a banner, a plain placeholder.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
    public BannerView(Activity activity, String appId, String posId) {
        super(activity);
        setText("广告");
        setGravity(Gravity.CENTER);
        setMinHeight(120);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#FFEB3B"));
    }
}
