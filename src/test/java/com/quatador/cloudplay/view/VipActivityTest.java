package com.quatador.cloudplay.view;

import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VipActivityTest extends AppTest {

    private static VipActivity launchVip() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        idle();
        return vip;
    }

    private static void pay(VipActivity vip, int button) {
        vip.findViewById(button).performClick();
        idle();
    }

    private static String welcome(VipActivity vip) {
        return ((TextView) vip.findViewById(R.id.welcome_vip)).getText().toString();
    }

    @Test
    public void unpaidOrUnverifiedPaymentChangesNothing() {
        VipActivity vip = launchVip();
        pay(vip, R.id.open_vip);
        assertEquals("未完成支付", ShadowToast.getTextOfLatestToast());
        IAppPay.answerNextPay(0, "transdata=%7B%7D", "支付成功");
        pay(vip, R.id.high_vip);
        assertEquals("支付成功但验签失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new SettingParameter().getIsVip());
        assertEquals("", new SettingParameter().getExpiredate());
        assertEquals("加入VIP会员，享受更多优质服务", welcome(vip));
    }

    @Test
    public void paymentTurnsVipOnAndIsRecordedOnBackend() throws Exception {
        String signvalue = "transdata=" + URLEncoder.encode("{\"paytype\":403,\"money\":\"9.88\"}", "UTF-8")
                + "&sign=c2lnbg";
        VipActivity vip = launchVip();
        IAppPay.answerNextPay(0, signvalue, "支付成功");
        pay(vip, R.id.open_vip);
        assertTrue(new SettingParameter().getIsVip());
        String expiry = new SettingParameter().getExpiredate();
        assertEquals(Utility.getLastDate(1).substring(0, 10), expiry.substring(0, 10));
        assertEquals("欢迎尊敬的会员 " + expiry.substring(0, 10), welcome(vip));
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());

        IAppPay.answerNextPay(0, signvalue, "支付成功");
        pay(vip, R.id.high_vip);
        assertEquals("forever", new SettingParameter().getExpiredate());

        setVip(false);
        new SettingParameter().setExpiredate("");
        launchMain();
        assertTrue(new SettingParameter().getIsVip());
        assertEquals("forever", new SettingParameter().getExpiredate());
    }

    @Test
    public void statusTextFollowsVipAndExpiry() {
        String[][] cases = {
                {"true", "forever", "尊敬的永久会员，欢迎您"},
                {"true", "2030-05-01 10:00:00", "欢迎尊敬的会员 2030-05-01"},
                {"false", "2020-05-01 10:00:00", "会员已2020-05-01到期,请重新续期"},
                {"false", "", "加入VIP会员，享受更多优质服务"}};
        for (String[] status : cases) {
            setVip(Boolean.parseBoolean(status[0]));
            new SettingParameter().setExpiredate(status[1]);
            assertEquals(status[2], welcome(launchVip()));
        }
    }
}
