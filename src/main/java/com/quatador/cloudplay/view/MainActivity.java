/*
 * Main screen: a tab bar whose selection swaps the fragment in the container, a search box with
 * history suggestions, a VIP button and a banner ad. Once the views exist, loadDatas sends three
 * backend requests whose replies come back through the handler. The replies are written to
 * SettingParameter. The membership reply also recomputes VIP status and refreshes the banner.
 */
package com.quatador.cloudplay.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.MySharedPreferences;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.util.HttpUtil;
import com.quatador.cloudplay.util.Utility;

/**
 * 主界面：分类标签、搜索、VIP入口；启动时从后台同步会员、广告列表和云播地址
 */
public class MainActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Seven titles: the first five map, position by position, to TV_TYPES, and the last two are
     * handled separately in createFragment.
     */
    private static final String[] TABS = {"首页", "电影", "电视剧", "综艺", "福利", "频道", "在线"};
    private static final int[] TV_TYPES = {Config.TYPE_FIRSTPAGE, Config.TYPE_MOV, Config.TYPE_DIANSHIJU,
            Config.TYPE_ZONGYI, Config.TYPE_FULI};
    private AutoCompleteTextView searchEt;
    private ViewGroup bannerContainer;
    private MySharedPreferences prefs;

    @Override
    protected void initVars() {
        super.initVars();
        // Created first because initViews and loadDatas both use it.
        prefs = new MySharedPreferences();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_main);
        searchEt = (AutoCompleteTextView) findViewById(R.id.search_et);
        bannerContainer = (ViewGroup) findViewById(R.id.banner_container);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.vip_btn).setOnClickListener(this);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // The listener is added before the tabs because the first tab added becomes selected and
        // fires onTabSelected, which puts the home page up at start.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(createFragment(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (String title : TABS) {
            tabs.addTab(tabs.newTab().setText(title));
        }
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        showSearchHistory();
        // Shows or hides the banner from the VIP status stored so far; the membership reply calls
        // it again.
        isShowAD();
        // Replies arrive later as messages to handler, on the main thread.
        HttpUtil.getPayMessage(this, handler);
        HttpUtil.getAdBlock(this, handler);
        HttpUtil.getCloudBo(this, handler);
    }

    private Fragment createFragment(int position) {
        // Positions 0 to 4 give a TV page of the matching type, 5 (equal to TV_TYPES.length) gives
        // the channel page, and 6 or higher gives the online page.
        if (position < TV_TYPES.length) {
            return TVWebViewFragment.newInstance(TV_TYPES[position], null);
        } else if (position == TV_TYPES.length) {
            return MovFragment.newInstance(Config.TYPE_PINDAO, null);
        }
        return OnLineFragment.newInstance();
    }

    private void showFragment(Fragment fragment) {
        // replace drops the previous page; commit is asynchronous, so the new fragment is attached
        // the next time the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private void showSearchHistory() {
        // A fresh adapter each time, so a newly saved keyword shows up in the suggestions.
        searchEt.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                prefs.getSearchList()));
    }

    public void isShowAD() {
        setBannerAdview(bannerContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                String keyword = searchEt.getText().toString().trim();
                // Saved before the history is reloaded, so the new adapter includes it.
                prefs.saveSearchHistory(keyword);
                showSearchHistory();
                showFragment(MovFragment.newInstance(Config.TYPE_SEAECH, keyword));
                break;
            case R.id.vip_btn:
                startActivity(new Intent(this, VipActivity.class));
                break;
        }
    }

    /**
     * Created along with the activity on the main thread, so messages are handled there. Each
     * reply writes to a new SettingParameter, and msg.what picks which setting is written.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingParameter setting = new SettingParameter();
            switch (msg.what) {
                case HttpUtil.HTTP_SUCCESS: {
                    //会员到期检查：永久会员，或到期时间（yyyy-MM-dd HH:mm:ss）未过
                    String expiredate = (String) msg.obj;
                    setting.setExpiredate(expiredate);
                    // Plain string comparison works because both sides use the same zero-padded
                    // format; for example, an expiry one minute ahead compares greater than now
                    // and gives VIP, while one a minute ago does not.
                    setting.setIsVip("forever".equals(expiredate)
                            || expiredate.compareTo(Utility.formatDate(System.currentTimeMillis())) > 0);
                    // Refreshes the banner now that VIP status may have changed.
                    isShowAD();
                    break;
                }
                case HttpUtil.HTTP_GET_ADBLOCK_SUCCESS:
                    setting.setAdBlock((String) msg.obj);
                    break;
                case HttpUtil.HTTP_GET_CLOUDBO_SUCCESS:
                    setting.setYunBos((String) msg.obj);
                    break;
            }
        }
    };
}
