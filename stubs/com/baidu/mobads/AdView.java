// Stand-in for the Baidu mobads SDK: an ad view, a plain placeholder that says 广告.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, String placeId) {
        super(context);
        setText("广告");
        setGravity(Gravity.CENTER);
        setMinHeight(120);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#3F51B5"));
    }
}
