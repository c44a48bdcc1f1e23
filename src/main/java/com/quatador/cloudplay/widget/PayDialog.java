/*
 * A dialog with two buttons that share one click listener, built only through createDialog.
 */
package com.quatador.cloudplay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quatador.cloudplay.R;

/**
 * 免费次数用完：好评或开通会员
 */
public class PayDialog extends Dialog {

    private PayDialog(Activity activity) {
        super(activity);
        // The layout is set here so setOnClickListener can find both buttons; the listener
        // receives the clicked view and can check its id.
        setContentView(R.layout.pay_dialog);
    }

    public static PayDialog createDialog(Activity activity) {
        return new PayDialog(activity);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.ok_hao_btn).setOnClickListener(listener);
        findViewById(R.id.ok_pay_btn).setOnClickListener(listener);
    }
}
