/*
 * Base for activities: onCreate runs initVars, initViews and loadDatas in that order, so fields
 * set up in the first step exist when views and data need them. The setContentView override also
 * installs a toolbar as the action bar when the layout has a view with id toolbar.
 */
package com.quatador.cloudplay.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.BasicOkhttp;
import com.quatador.cloudplay.util.Config;

/**
 * 页面基类：onCreate中依次调用initVars、initViews、loadDatas
 */
public class BasicActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    /**
     * Each activity gets its own helper, but the HTTP client inside it is shared.
     */
    protected BasicOkhttp basicOkhttp = new BasicOkhttp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVars();
        initViews();
        loadDatas();
    }

    protected void initVars() {
    }

    protected void initViews() {
    }

    protected void loadDatas() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * 百度banner广告，VIP用户不显示
     */
    protected void setBannerAdview(ViewGroup container) {
        // Clearing first stops repeated calls from stacking ads; for VIP users the container is
        // hidden instead.
        container.removeAllViews();
        if (new SettingParameter().getIsVip()) {
            container.setVisibility(View.GONE);
        } else {
            container.addView(new AdView(this, Config.adBannerPlaceId));
            container.setVisibility(View.VISIBLE);
        }
    }
}
