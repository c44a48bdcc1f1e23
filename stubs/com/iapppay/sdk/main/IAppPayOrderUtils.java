// Stand-in for the iAppPay payment SDK: an order's fields, and the check of a payment's signed answer.
package com.iapppay.sdk.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class IAppPayOrderUtils {
    private final Map<String, Object> order = new LinkedHashMap<>();

    public void setAppid(String appid) {
        order.put("appid", appid);
    }

    public void setWaresid(int waresid) {
        order.put("waresid", waresid);
    }

    public void setCporderid(String cporderid) {
        order.put("cporderid", cporderid);
    }

    public void setAppuserid(String appuserid) {
        order.put("appuserid", appuserid);
    }

    public void setPrice(double price) {
        order.put("price", price);
    }

    public void setWaresname(String waresname) {
        order.put("waresname", waresname);
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        order.put("cpprivateinfo", cpprivateinfo);
    }

    public String getTransdata(String privateKey) {
        // The private key is ignored and unsigned order JSON comes back, unlike iAppPay, which
        // signs transdata with it.
        return JSON.toJSONString(order);
    }

    /** Accepts only "transdata=<url-encoded JSON object>&sign=<non-empty>". */
    public static boolean checkPayResult(String signvalue, String publicKey) {
        // The public key is never used, so any non-empty sign passes, where iAppPay verifies the
        // signature against that key.
        if (TextUtils.isEmpty(signvalue) || !signvalue.startsWith("transdata=")) {
            return false;
        }
        int sign = signvalue.indexOf("&sign=");
        if (sign < 0 || sign + "&sign=".length() == signvalue.length()) {
            return false;
        }
        try {
            String transdata = URLDecoder.decode(signvalue.substring("transdata=".length(), sign), "UTF-8");
            return JSON.parseObject(transdata) != null;
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return false;
        }
    }
}
