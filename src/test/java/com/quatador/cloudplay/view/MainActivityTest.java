/*
 * Drives MainActivity through the steps in AppTest, against a backend each test fills itself. The
 * tests cover which page each tab loads and what search loads and remembers. They check how the
 * start-up sync stores membership, ad-block and CloudBo rows, and that VIP users see no ads. They
 * also check that an empty backend leaves settings as they were.
 */
package com.quatador.cloudplay.view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.avos.avoscloud.Backend;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.ADFilterTool;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.util.HttpUtil;
import com.quatador.cloudplay.util.UrlUtil;
import com.quatador.cloudplay.util.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void tabsShowTheirPages() {
        MainActivity main = launchMain();
        // Expected pages for the five TV tabs, in tab order.
        String[] pages = {"http://www.yunbtv.com/", "http://www.yunbtv.com/category/1.html",
                "http://www.yunbtv.com/category/2.html", "http://www.yunbtv.com/category/3.html",
                "http://www.yunbtv.com/category/15.html"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], lastUrl(this.<TVWebViewFragment>selectTab(main, i).webview));
        }
        // Tab 5 is the channel page and tab 6 the online page.
        assertEquals("http://m.520boxtv.com/pindao.php", lastUrl(this.<MovFragment>selectTab(main, 5).webview));
        assertTrue(selectTab(main, 6) instanceof OnLineFragment);

        // The VIP button only starts VipActivity; the test reads the recorded intent.
        main.findViewById(R.id.vip_btn).performClick();
        assertEquals(VipActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchShowsResultsAndOffersKeywordsBack() throws Exception {
        MainActivity main = launchMain();
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search_et);
        for (String keyword : new String[]{"流浪地球", "英雄"}) {
            search.setText(keyword);
            main.findViewById(R.id.search_btn).performClick();
            idle();
            MovFragment results = (MovFragment) main.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            // With an empty backend, the default base YUN_PARSE_URL is used, followed by the
            // encoded keyword.
            assertEquals(Config.YUN_PARSE_URL + URLEncoder.encode(keyword, "UTF-8"), lastUrl(results.webview));
            // Robolectric loads no page, so page-finished is fired by hand to trigger what the
            // fragment shows once a page has loaded.
            results.webview.getWebViewClient().onPageFinished(results.webview, lastUrl(results.webview));
            idle();
            assertTrue(shows(main.getWindow().getDecorView(), "本模块是内嵌浏览器，搜索结果均来自互联网"));
        }
        // After two searches, the newest keyword is offered first.
        ListAdapter offered = search.getAdapter();
        assertEquals(2, offered.getCount());
        assertEquals("英雄", offered.getItem(0));
        assertEquals("流浪地球", offered.getItem(1));
    }

    @Test
    public void startupSyncAppliesPayRecordAdListAndCloudBo() {
        String imei = HttpUtil.getIMEI(RuntimeEnvironment.getApplication());
        // Two ad-block rows: a host to filter, and the tag that switches tab 1 to another page.
        Backend.save("adBlcok", "url", "adserver.com", "remark", "ad");
        Backend.save("adBlcok", "url", Config.IS_CHANGE_GOUDAI);
        // The expected base is the second CloudBo row saved, the one with a remark.
        Backend.save("CloudBo", "url", "http://old.example.com/s?q=");
        Backend.save("CloudBo", "url", "http://so.example.com/s?q=", "remark", "so");
        long now = System.currentTimeMillis();
        // An expiry one minute past, one minute ahead and "forever" give VIP false, true and true.
        String[] expiries = {Utility.formatDate(now - 60000), Utility.formatDate(now + 60000), "forever"};
        boolean[] vip = {false, true, true};
        for (int i = 0; i < expiries.length; i++) {
            // Starts from the opposite status, so each check proves the sync changed it.
            setVip(!vip[i]);
            Backend.save("Clyb", "imei", imei, "expiredate", expiries[i], "price", "9.88");
            // A forever row for another device must not make this one VIP.
            Backend.save("Clyb", "imei", "other-device", "expiredate", "forever");
            // Rows pile up over the loop; the assertions expect the newest row for this device to
            // apply.
            MainActivity main = launchMain();
            assertEquals(expiries[i], new SettingParameter().getExpiredate());
            assertEquals(vip[i], new SettingParameter().getIsVip());
            // The banner is hidden for VIP users and shown otherwise.
            assertEquals(vip[i] ? View.GONE : View.VISIBLE, main.findViewById(R.id.banner_container).getVisibility());
        }
        assertTrue(ADFilterTool.hasAd(RuntimeEnvironment.getApplication(), "http://adserver.com/a.js"));
        assertEquals("http://so.example.com/s?q=abc", UrlUtil.getYunBoUrl(RuntimeEnvironment.getApplication(), "abc"));
        // The tag entry in the ad-block list changes which page tab 1 loads.
        assertEquals("http://www.goudaitv.com/frim/index1.html",
                lastUrl(this.<TVWebViewFragment>selectTab(launchMain(), 1).webview));
    }

    @Test
    public void emptyBackendChangesNothing() {
        // VIP status, ad-block and CloudBo settings must keep their prior or default values when
        // the backend has no rows.
        setVip(true);
        launchMain();
        assertTrue(new SettingParameter().getIsVip());
        assertEquals("", new SettingParameter().getAdBlock());
        assertEquals(Config.YUN_PARSE_URL, new SettingParameter().getYunBos());
    }

    @Test
    public void noAdShowsForVipUser() {
        // By default the user is not VIP, so both the activity banner and the fragment's ad layout
        // show at first.
        MainActivity main = launchMain();
        View banner = main.findViewById(R.id.banner_container);
        TVWebViewFragment first = selectTab(main, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, first.adGDTLayout.getVisibility());
        setVip(true);
        // isShowAD re-reads the status; the fragment picks it up when a new tab page is created.
        main.isShowAD();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, this.<TVWebViewFragment>selectTab(main, 1).adGDTLayout.getVisibility());
    }
}
