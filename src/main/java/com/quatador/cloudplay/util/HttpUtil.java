/*
 * Reads and writes records in AVOS cloud tables and hands the results to the caller's Handler.
 * savePayData stores an order tied to the device ID from getIMEI, and getPayMessage later finds
 * the newest record with that same ID and passes its expiry text on, so both must derive the ID
 * the same way. getAdBlock and getCloudBo each join the url values of their table's rows into one
 * comma-separated string. Every request runs in the background and sends a message whose what is
 * one of the HTTP_* codes; in the three query methods, errors and empty results send nothing.
 */
package com.quatador.cloudplay.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;

import java.util.List;
import java.util.Random;

public class HttpUtil {
    private static final String TABLE_NAME = "Clyb";
    private static final String TABLE_NAME_ADBLOCK = "adBlcok";
    /**
     * The four result codes, 18, 19, 111 and 888, all differ, so one Handler can tell every one of
     * these replies apart by its what value.
     */
    public static final int HTTP_FAIL = 18;
    public static final int HTTP_SUCCESS = 19;
    public static final int HTTP_GET_ADBLOCK_SUCCESS = 111;


    /**
     * Builds one row in the Clyb table with device, payment and network details, then saves it
     * asynchronously. The Handler gets an empty HTTP_SUCCESS or HTTP_FAIL message, and on failure
     * the error text goes to TagUtil.
     */
    public static void savePayData(Context context, int paytype,
                                   String money, String address, String orderId, double price, Handler handler) {
        AVObject testObject = new AVObject(TABLE_NAME);
        testObject.put("orderid", orderId);
        // Joins manufacturer, model and release with underscores, so a maker's X1 on release 9
        // gives maker_X1_9.
        String device = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        String imei = getIMEI(context);
        testObject.put("device", device);
        testObject.put("imei", imei);
        testObject.put("paytype", Utility.getPayType(paytype));
        testObject.put("money", money);
        testObject.put("remark", "cl new");
        testObject.put("phoneinfo", (new PhoneInfoUtils(context)).getPhoneInfo());
        testObject.put("ip", Utility.getIPAddress(context));
        testObject.put("address", address);
        // This is an exact double comparison. Only a price equal to the literal 28.88 gets highVip
        // with expiry forever; any other price, even 28.8800001, gets vip with the date from
        // Utility.getLastDate(1).
        if (price == 28.88) {
            testObject.put("vip", "highVip");
            testObject.put("expiredate", "forever");
        } else {
            testObject.put("vip", "vip");
            testObject.put("expiredate", Utility.getLastDate(1));
        }
        testObject.put("isvip", true);
        // The price is stored as text, so 28.88 becomes the string 28.88.
        testObject.put("price", price + "");
        testObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    handler.sendEmptyMessage(HTTP_SUCCESS);
                } else {
                    TagUtil.TagError(e.toString());
                    handler.sendEmptyMessage(HTTP_FAIL);
                }
            }
        });
    }

    /**
     * 获取IMEI
     */
    public static final String getIMEI(Context context) {
        // Uses the telephony device ID when it can be read. A SecurityException, or a null, empty
        // or under-five-character result, switches to the ANDROID_ID setting plus _(noKnow). For
        // example, 1234 is replaced but 12345 is kept, and a null ANDROID_ID gives null_(noKnow)
        // through string concatenation.
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            imei = mTelephonyMgr.getDeviceId();
        } catch (SecurityException e) {
            TagUtil.TagError(e.toString());
        }
        if (imei == null || imei.equals("") || imei.length() < 5)
            imei = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + "_(noKnow)";
        return imei;
    }

    public static void getPayMessage(Context context, final Handler handler) {
        // Matches rows by this device's ID and sorts them newest first, so only the latest order
        // decides the expiry.
        AVQuery<AVObject> query = new AVQuery(TABLE_NAME);
        query.whereEqualTo("imei", getIMEI(context));
        query.orderByDescending("createdAt");
        try {
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException avException) {
                    if (avException == null) {
                        if (avObjects.size() > 0) {
                            Message msg = Message.obtain();
                            // The row is read as the text of AVObject.toString() rather than field
                            // by field. If that text has no expiredate tag, an empty string is
                            // still sent with HTTP_SUCCESS.
                            String result = avObjects.get(0).toString();
                            String expiredate = "";
                            String tag1 = "expiredate\":\"";
                            String tag2 = "forever";
                            if (!TextUtils.isEmpty(result) && result.contains(tag1)) {
                                // Any occurrence of forever anywhere in the text wins, even
                                // outside the expiredate field. Otherwise exactly the 19
                                // characters after the tag are taken, and substring throws if
                                // fewer than 19 remain.
                                if (result.contains(tag2)) {
                                    expiredate = tag2;
                                } else {
                                    int temp = result.indexOf(tag1) + tag1.length();
                                    temp += 19;
                                    expiredate = result.substring((result.indexOf(tag1) + tag1.length()), temp);
                                    TagUtil.TagDebug("expiredate = " + expiredate);
                                }
                            }
                            msg.obj = expiredate;
                            TagUtil.TagDebug("getPayMessage = " + result);
                            msg.what = HTTP_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    } else
                        TagUtil.TagError(avException.toString());
                }
            });
        } catch (Exception e) {
            TagUtil.TagError(e.toString());
        }
    }

    /**
     * Builds 16 characters, each drawn by Random from the 15-character set, which gives 15 to the
     * 16th power possible values; nothing here checks for repeats.
     */
    public static String getOraderId() {
        String val = "";
        String chars = "abcde0123456789";
        Random rnd = new Random();
        int leng = chars.length();
        for (int i = 0; i < 16; i++)
            val += chars.charAt(rnd.nextInt(leng));
        return val;
    }

    /**
     * Reads every row of the adBlcok table oldest first, joins their url values with commas, and
     * sends the result in msg.obj under HTTP_GET_ADBLOCK_SUCCESS.
     */
    public static void getAdBlock(Context context, final Handler handler) {
        AVQuery<AVObject> query = new AVQuery(TABLE_NAME_ADBLOCK);
        query.orderByAscending("createdAt");
        try {
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException avException) {
                    if (avException == null) {
                        if (avObjects.size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < avObjects.size(); i++) {
                                String url = avObjects.get(i).toString();

                                String tag1 = "url\":\"";
                                // The value runs from just after url":" up to the next double
                                // quote. A row without the tag is skipped, but the comma check
                                // uses the row index, so rows a and b followed by a tagless last
                                // row give a,b, with a trailing comma.
                                if (!TextUtils.isEmpty(url) && url.contains(tag1)) {
                                    url = url.substring((url.indexOf(tag1) + tag1.length()),
                                            url.indexOf("\"", url.indexOf(tag1) + tag1.length()));
                                    sb.append(url);
                                    if (i != avObjects.size() - 1)
                                        sb.append(",");
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = sb.toString();
                            TagUtil.TagDebug("get result = " + sb.toString());
                            msg.what = HTTP_GET_ADBLOCK_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    } else
                        TagUtil.TagError(avException.toString());
                }
            });
        } catch (Exception e) {
            TagUtil.TagError(e.toString());
        }

    }

    public static final int HTTP_GET_CLOUDBO_SUCCESS = 888;
    private static final String TABLE_NAME_CLOUDBO = "CloudBo";

    /**
     * Uses the same text extraction as getAdBlock, but on the CloudBo table, newest first, and
     * reports with HTTP_GET_CLOUDBO_SUCCESS, so the comma list starts with the newest url.
     */
    public static void getCloudBo(Context context, final Handler handler) {
        AVQuery<AVObject> query = new AVQuery(TABLE_NAME_CLOUDBO);
        query.orderByDescending("createdAt");
        try {
            query.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> avObjects, AVException avException) {
                    if (avException == null) {
                        if (avObjects.size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < avObjects.size(); i++) {
                                String url = avObjects.get(i).toString();
                                String tag1 = "url\":\"";
                                if (!TextUtils.isEmpty(url) && url.contains(tag1)) {
                                    url = url.substring((url.indexOf(tag1) + tag1.length()),
                                            url.indexOf("\"", url.indexOf(tag1) + tag1.length()));
                                    sb.append(url);
                                    if (i != avObjects.size() - 1)
                                        sb.append(",");
                                }
                            }
                            Message msg = Message.obtain();
                            msg.obj = sb.toString();
                            TagUtil.TagDebug("get result = " + sb.toString());
                            msg.what = HTTP_GET_CLOUDBO_SUCCESS;
                            handler.sendMessage(msg);
                        }
                    } else
                        TagUtil.TagError(avException.toString());
                }
            });
        } catch (Exception e) {
            TagUtil.TagError(e.toString());
        }

    }

}
