/*
 * Drives VipActivity's payment flow against IAppPay, which is shadowed so a test can script the
 * next payment result. A payment that is unpaid, or successful but with a signvalue that fails
 * checkPayResult, must leave the VIP flag, expiry and welcome text untouched. A verified open_vip
 * payment turns VIP on with a dated expiry, and high_vip sets "forever". After the local settings
 * are cleared, launching main restores both values from what the purchase saved. A table then
 * checks the welcome text for each mix of VIP flag and expiry.
 */
package com.quatador.cloudplay.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The shadow replaces IAppPay for every test in this class, so the activity's startPay calls reach
 * PayingIAppPay.
 */
@Config(shadows = VipActivityTest.PayingIAppPay.class)
public class VipActivityTest extends AppTest {

    /** The test's own payment answer: the next payment answers what answerNextPay set, once; else the stand-in answers. */
    @Implements(IAppPay.class)
    public static class PayingIAppPay {
        /**
         * Holds result code, signvalue and info, in that order. It is static because the shadowed
         * method is static, and null means nothing is scripted.
         */
        private static Object[] next;

        static void answerNextPay(int resultCode, String signvalue, String resultInfo) {
            next = new Object[]{resultCode, signvalue, resultInfo};
        }

        @Implementation
        protected static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
            // Next is read and cleared before the branch, so a scripted answer serves only the
            // very next payment.
            final Object[] answer = next;
            next = null;
            if (answer == null) {
                // The @Direct reflector runs IAppPay's own startPay body, which answers unpaid.
                // Calling IAppPay.startPay here would enter this shadow again.
                reflector(StandIn.class).startPay(activity, transdata, callback);
                return;
            }
            // The answer is posted rather than called at once, matching the real method's
            // asynchronous reply, so callers must idle before checking.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onPayResult((Integer) answer[0], (String) answer[1], (String) answer[2]);
                }
            });
        }
    }

    @ForType(IAppPay.class)
    interface StandIn {
        @Static
        @Direct
        void startPay(Activity activity, String transdata, IPayResultCallback callback);
    }

    private static VipActivity launchVip() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Lets work posted during startup finish before the test reads any view.
        idle();
        return vip;
    }

    private static void pay(VipActivity vip, int button) {
        vip.findViewById(button).performClick();
        // Runs the posted payment callback, and anything it posts, before the caller asserts.
        idle();
    }

    private static String welcome(VipActivity vip) {
        return ((TextView) vip.findViewById(R.id.welcome_vip)).getText().toString();
    }

    @Test
    public void unpaidOrUnverifiedPaymentChangesNothing() {
        VipActivity vip = launchVip();
        pay(vip, R.id.open_vip);
        // No answer was scripted, so IAppPay's own unpaid answer and its "未完成支付" info reach the
        // toast.
        assertEquals("未完成支付", ShadowToast.getTextOfLatestToast());
        // The transdata decodes to {}, but the string has no "&sign=", so checkPayResult rejects
        // it even though the code reports success.
        PayingIAppPay.answerNextPay(0, "transdata=%7B%7D", "支付成功");
        pay(vip, R.id.high_vip);
        assertEquals("支付成功但验签失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new SettingParameter().getIsVip());
        assertEquals("", new SettingParameter().getExpiredate());
        assertEquals("加入VIP会员，享受更多优质服务", welcome(vip));
    }

    @Test
    public void paymentTurnsVipOnAndIsRecordedOnBackend() throws Exception {
        // Passes checkPayResult: "transdata=" followed by a URL-encoded JSON object, then a
        // non-empty sign.
        String signvalue = "transdata=" + URLEncoder.encode("{\"paytype\":403,\"money\":\"9.88\"}", "UTF-8")
                + "&sign=c2lnbg";
        VipActivity vip = launchVip();
        PayingIAppPay.answerNextPay(0, signvalue, "支付成功");
        pay(vip, R.id.open_vip);
        assertTrue(new SettingParameter().getIsVip());
        String expiry = new SettingParameter().getExpiredate();
        // Only the yyyy-MM-dd part is compared, so the time of day at which the expiry was
        // computed does not matter.
        assertEquals(Utility.getLastDate(1).substring(0, 10), expiry.substring(0, 10));
        assertEquals("欢迎尊敬的会员 " + expiry.substring(0, 10), welcome(vip));
        // The save's success toast is already the latest, so the whole chain of payment, save and
        // callback has completed inside pay().
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());

        PayingIAppPay.answerNextPay(0, signvalue, "支付成功");
        pay(vip, R.id.high_vip);
        assertEquals("forever", new SettingParameter().getExpiredate());

        // The local VIP flag and expiry are wiped, so the values checked after launchMain can only
        // come from the saved purchase record.
        setVip(false);
        new SettingParameter().setExpiredate("");
        launchMain();
        assertTrue(new SettingParameter().getIsVip());
        assertEquals("forever", new SettingParameter().getExpiredate());
    }

    @Test
    public void statusTextFollowsVipAndExpiry() {
        // Each row gives the VIP flag, the stored expiry and the expected welcome text: forever, a
        // dated membership, a lapsed one, and never a member.
        String[][] cases = {
                {"true", "forever", "尊敬的永久会员，欢迎您"},
                {"true", "2030-05-01 10:00:00", "欢迎尊敬的会员 2030-05-01"},
                {"false", "2020-05-01 10:00:00", "会员已2020-05-01到期,请重新续期"},
                {"false", "", "加入VIP会员，享受更多优质服务"}};
        for (String[] status : cases) {
            setVip(Boolean.parseBoolean(status[0]));
            new SettingParameter().setExpiredate(status[1]);
            // A fresh VipActivity is built for each row so the text reflects that row's settings.
            assertEquals(status[2], welcome(launchVip()));
        }
    }
}
