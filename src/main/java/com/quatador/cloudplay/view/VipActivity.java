/*
 * Screen where the user buys VIP status and sees its current state. loadDatas wires up both
 * buttons, sends a request to Config.GET_IP_API through basicOkhttp with this activity as the
 * callback, and draws the status through reflashView. A button press sets price and waresid, and
 * startAppPay then creates an order id and passes everything to IAppPayUtils along with handler.
 * Message 99 marks the user as VIP, stores an expiry, sends the payment through
 * HttpUtil.savePayData and redraws the screen; message 19 confirms the save. onSuccess keeps the
 * lookup response as address and pulls the first IPv4 address from it into ip.
 */
package com.quatador.cloudplay.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.model.HtmlSenderCallback;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.util.HttpUtil;
import com.quatador.cloudplay.util.IAppPayUtils;
import com.quatador.cloudplay.util.TagUtil;
import com.quatador.cloudplay.util.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VipActivity extends BasicActivity implements View.OnClickListener,HtmlSenderCallback {
    private TextView welTx;
    private Button vipBtn;
    private Button highVipBtn;
    /**
     * Set by onClick. Case 99 in the handler reads it to choose between permanent and timed
     * membership, so it must still hold the price of the purchase in progress.
     */
    private double price;
    private int waresid;
    /**
     * Full response text from the lookup, passed to savePayData; it stays empty if the lookup
     * fails or has not returned yet.
     */
    private String address = "";
    private String ip = "";
    /**
     * Created again for each purchase in startAppPay and reused when the payment result is saved.
     */
    private String orderid;
    private ViewGroup baiducontainer;

    @Override
    protected void initVars() {
        super.initVars();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_vip);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.vip);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vipBtn = (Button) findViewById(R.id.open_vip);
        highVipBtn = (Button) findViewById(R.id.high_vip);
        welTx = (TextView) findViewById(R.id.welcome_vip);
        baiducontainer = (ViewGroup) findViewById(R.id.baiducontainer);

    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        vipBtn.setOnClickListener(this);
        highVipBtn.setOnClickListener(this);
        basicOkhttp.excuteConnect(this,Config.GET_IP_API,this);
        reflashView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Redraws the status from the stored expiry. For VIP users, a value containing "forever" gives
     * the permanent welcome, a value longer than 10 characters is cut to its first 10 (a
     * 19-character value keeps only characters 0 to 9), and anything else gives the plain
     * greeting. For other users, a stored value longer than 10 characters shows the expired
     * notice.
     */
    private void reflashView() {
        setBannerAdview(baiducontainer);
        String expDate = new SettingParameter().getExpiredate();
        if (new SettingParameter().getIsVip()) {
            vipBtn.setText("VIP感谢支持,好用可以赞赏哦");
            highVipBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(expDate) && expDate.contains("forever")) {
                welTx.setText("尊敬的永久会员，欢迎您");
            } else if (!TextUtils.isEmpty(expDate) && expDate.length() > 10) {
                expDate = expDate.substring(0, 10);
                welTx.setText("欢迎尊敬的会员 " + expDate);
            } else {
                welTx.setText("欢迎尊敬的会员 ");
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_vip_y);
            // setCompoundDrawables draws a drawable only after its bounds are set, so the bounds
            // are given its own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            welTx.setCompoundDrawables(drawable, null, null, null);
        } else {
            vipBtn.setVisibility(View.VISIBLE);
            welTx.setText("加入VIP会员，享受更多优质服务");
            if (!TextUtils.isEmpty(expDate) && expDate.length() > 10) {
                expDate = expDate.substring(0, 10);
                welTx.setText("会员已" + expDate + "到期,请重新续期");
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_vip_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            welTx.setCompoundDrawables(drawable, null, null, null);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_vip:
                // Plan 1 costs 9.88 and plan 2 costs 28.88; the handler treats a price of 28.88 as
                // permanent membership.
                price = 9.88;
                waresid = 1;
                startAppPay();
                break;
            case R.id.high_vip:
                price = 28.88;
                waresid = 2;
                startAppPay();
                break;
        }
    }

    private void startAppPay() {
        IAppPayUtils appPay = new IAppPayUtils(VipActivity.this);
        orderid = HttpUtil.getOraderId();
        appPay.pay(VipActivity.this,waresid, orderid, price,handler);
    }

    /**
     * Created without a Looper argument while the activity is built, so payment messages are
     * handled on the main thread and can update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99: {
                    TagUtil.showToast("支付成功!");
                    //数据保存到后台
                    int waresid =msg.arg1;
                    String info = (String) msg.obj;
                    new SettingParameter().setIsVip(true);
                    //永久会员
                    if (price == 28.88) {
                        new SettingParameter().setExpiredate("forever");
                    } else {
                        new SettingParameter().setExpiredate(Utility.getLastDate(1));
                    }
                    // The same handler is passed on, and its case 19 shows the save confirmation.
                    HttpUtil.savePayData(VipActivity.this, waresid, info, address, orderid, price,handler);
                    reflashView();
                    break;
                }
                case 19: {
                    TagUtil.showToast("保存数据成功");
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)){
            address=result;
            TagUtil.TagDebug("---address---"+address);
            String pattern="((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
            Pattern p=Pattern.compile(pattern);
            Matcher m=p.matcher(address);
            if (m.find()){
                ip=m.group();
            }
            TagUtil.TagDebug("---ip---"+ip);
        }
    }

    /**
     * A failed lookup leaves address and ip as they were.
     */
    @Override
    public void OnFailed() {

    }
}
