/*
 * Wraps the IAppPay SDK to sell VIP membership. The constructor initialises the SDK with an app
 * ID, and `pay` builds an order string that `getTransdata` signs with a private key. It then
 * starts the payment and checks the returned signature with a public key. On a verified success it
 * marks the user VIP and posts a message to the caller's Handler. App ID, private key and public
 * key are all chosen by the same tag order, so they belong to one set as long as the tags don't
 * change between calls. The `paytype` and `money` fields are overwritten by each verified result
 * and carry over to later payments on the same instance.
 */
package com.quatador.cloudplay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatador.cloudplay.MyApplication;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;

public class IAppPayUtils {
    public static final String PAY_APP_ID = "YOUR_PAY_APP_ID";
    public static final String PAY_APP_ID_JIANXIA = "YOUR_PAY_APP_ID_JIANXIA";
    public static final String PAY_APP_ID_QIMENG = "YOUR_PAY_APP_ID_QIMENG";
    public static final double VIP_PRICE = 9.88d;
    public static final double VIP_HIGH_PRICE = 28.88d;

    /**
     * Value placed in `Message.what` after a verified payment; `arg1` then carries `paytype` and
     * `obj` carries the `money` string.
     */
    public static final int IAPP_PAY_SUCCESS = 99;
    public Activity activity;
    /**
     * Default sent to the handler when the result JSON has no "paytype"; once a result sets it,
     * later payments on this instance reuse that value unless overwritten.
     */
    private int paytype = 403;
    private String money = "9.88";

    public IAppPayUtils(Activity activity) {
        this.activity = activity;
        // The SDK must be initialised here before `pay` calls `startPay`, using the same app ID
        // that `getTransdata` writes into the order.
        IAppPay.init(activity, 1, getPayAppID());
    }

    /**
     * `price` goes straight into the signed order. The handler is messaged only when resultCode is
     * 0 and the signature verifies; every other outcome only shows a toast.
     */
    public void pay(Context context, int waresid, String orderid, double price, final Handler handler) {
        String transdata = getTransdata(context, waresid, price, orderid);
        IAppPay.startPay(activity, transdata, new IPayResultCallback() {

            @Override
            public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                switch (resultCode) {
                    case 0:
                        // The signature is checked with the public key from the same tag-selected
                        // set as the private key that signed the order.
                        boolean payState = IAppPayOrderUtils.checkPayResult(signvalue, getPublicK());
                        if (payState) {
                            TagUtil.TagDebug("---验证支付通过---");
                            // VIP is set before the result string is parsed, so it stays set even
                            // if the parsing below throws.
                            new SettingParameter().setIsVip(true);

                            // 解析json获得paytype
                            String UrlDecoder = UrlUtil.getURLDecoderString(signvalue);
                            // The decoded value is expected as "transdata=<json>&sign=...". For
                            // "transdata={"paytype":403,"money":"9.88"}&sign=x", the JSON runs
                            // from index 10 (the prefix length) up to "&sign=". If "&sign=" is
                            // absent, indexOf gives -1 and substring throws.
                            int start_str = UrlDecoder.indexOf("&sign=");
                            String json = UrlDecoder.substring("transdata=".length(), start_str);
                            TagUtil.TagDebug("json = " + json);

                            JSONObject jsonObject = JSON.parseObject(json);
                            if (!TextUtils.isEmpty(json) && jsonObject != null) {
                                // This is a plain text search over the JSON. When it matches,
                                // "money" is read as well; if "money" is missing, get returns null
                                // and toString throws.
                                if (json.contains("paytype")) {
                                    // The value is parsed from its string form, for example 403
                                    // becomes "403" and then 403.
                                    paytype = Integer.parseInt(jsonObject.get("paytype").toString());
                                    money = jsonObject.get("money").toString();
                                    TagUtil.TagDebug("paytype = " + paytype);
                                    TagUtil.TagDebug("money = " + money);
                                }
                            }
                            Message message = new Message();
                            message.arg1 = paytype;
                            message.obj = money;
                            message.what = IAPP_PAY_SUCCESS;
                            handler.sendMessage(message);
                        } else {
                            // No handler message is sent and VIP is not set when verification
                            // fails.
                            Toast.makeText(activity, "支付成功但验签失败", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        // Any non-zero code shows the SDK's own result text.
                        Toast.makeText(activity, resultInfo, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * The app user ID is the device IMEI, the ware name is the app name plus "VIP会员", and the
     * private info is fixed as "cl". The result is signed with the private key matching
     * `getPayAppID`.
     */
    private String getTransdata(Context context, int waresid, double money, String cporderid) {
        TagUtil.TagDebug("价格：" + money);
        IAppPayOrderUtils iapppayOrderUtils = new IAppPayOrderUtils();
        iapppayOrderUtils.setAppid(getPayAppID());
        iapppayOrderUtils.setWaresid(waresid);
        iapppayOrderUtils.setCporderid(cporderid);
        iapppayOrderUtils.setAppuserid(HttpUtil.getIMEI(context));
        iapppayOrderUtils.setPrice(money);
        iapppayOrderUtils.setWaresname(context.getString(R.string.app_name) + "VIP会员");
        iapppayOrderUtils.setCpprivateinfo("cl");

        return iapppayOrderUtils.getTransdata(getPrivateS());
    }

    /**
     * The "is_change_jianxia" tag is checked first, so if both tags are enabled the jianxia ID
     * wins. If neither is enabled, the default ID is used.
     */
    private String getPayAppID() {
        String payAppID = "";
        if (ADFilterTool.isTagEnable(MyApplication.getAppContext(), "is_change_jianxia")) {
            payAppID = IAppPayUtils.PAY_APP_ID_JIANXIA;
        } else {
            if (ADFilterTool.isTagEnable(MyApplication.getAppContext(), "is_change_qimeng")) {
                payAppID = IAppPayUtils.PAY_APP_ID_QIMENG;
            } else {
                payAppID = IAppPayUtils.PAY_APP_ID;
            }
        }

        return payAppID;
    }

    /**
     * Each private/public key pair matches the app ID of the same suffix and is picked by the same
     * tag checks.
     */
    public static final String privateKey = "YOUR_PRIVATE_KEY";
    public static final String privateS_JIANXIA = "YOUR_PRIVATE_KEY_JIANXIA";
    public static final String privateS_QIMENG = "YOUR_PRIVATE_KEY_QIMENG";
    public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC89J7bAumE/nD1uWZr9VFThnsAnhTVs60njjJjRuZ0XpjbPfG7xwVizP7BcYyqiQTEUoyEJHvKAdTpWtXZoiVS6DwcuB/sx/Q0Qjri52uJcLq+tAOY6tEesC9pnpbl3c2bMCcvG4e4Kf4836viEwuJqbKHD55KHJoPdig8v9mh9QIDAQAB";
    public static final String publicKey_JIANXIA = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsg6EkYAcgJC5uVGJtPSwPma6GQrJPxD1hS/6gZX39t3dkb4xvxyBUmT7ZkjP/Gict2cW040EaKxBQWnIWeahVm2g2gjVVPmv9iZXon6WA1OheF/W67LYbVvRZrkSRjzXdFYgLCuTp8QNsrbVaQmwzCL3IHNXTEql55e2dIkS9uQIDAQAB";
    public static final String publicKey_QIMENG = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC64kdfm3dMfhjTW2oMRZfSvR655PMqKIepb04qI/NZ87FCVAfu0zszsQp4RdyHvpSR03bj74xtt3Vnqmad9Ub0JuIOp4YR4+0LG9a0UUTvjZ97MkG3g2kKForio61GYsTRHlxOfP1U7A4QgB30FsuDm+GwQJYRIg54CBFqvgYYDwIDAQAB";

    /**
     * Uses the same precedence as `getPayAppID`, so the key that signs the order belongs to the
     * initialised app ID.
     */
    private String getPrivateS() {
        String privateKey = "";
        if (ADFilterTool.isTagEnable(MyApplication.getAppContext(), "is_change_jianxia")) {
            privateKey = IAppPayUtils.privateS_JIANXIA;
        } else {
            if (ADFilterTool.isTagEnable(MyApplication.getAppContext(), "is_change_qimeng")) {
                privateKey = IAppPayUtils.privateS_QIMENG;
            } else {
                privateKey = IAppPayUtils.privateKey;
            }
        }

        return privateKey;
    }

    /**
     * Uses the same precedence again, so verification uses the public key matching the signing
     * key.
     */
    private String getPublicK() {
        String publicKey = "";
        if (ADFilterTool.isTagEnable(MyApplication.getAppContext(), "is_change_jianxia")) {
            publicKey = IAppPayUtils.publicKey_JIANXIA;
        } else {
            if (ADFilterTool.isTagEnable(MyApplication.getAppContext(), "is_change_qimeng")) {
                publicKey = IAppPayUtils.publicKey_QIMENG;
            } else {
                publicKey = IAppPayUtils.publicKey;
            }
        }

        return publicKey;
    }
}
