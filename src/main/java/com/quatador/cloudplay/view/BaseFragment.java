/*
 * Base for fragments: onCreateView inflates the subclass layout, calls initView with the new view,
 * and only then calls initData, so data loading can rely on views found in initView. It also
 * places banner and interstitial ads, which are skipped whenever the stored setting marks the user
 * as VIP. It can also open the VIP page for a result.
 */
package com.quatador.cloudplay.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.Config;

/**
 * Fragment基类：加载getLayoutId()的布局，再调用initView、initData；广点通广告，VIP用户不显示
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false means the container only supplies layout params; the fragment manager
        // attaches the view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        initData();
        return view;
    }

    /**
     * 返回时onActivityResult刷新广告
     */
    protected void goToVip() {
        startActivityForResult(new Intent(getActivity(), VipActivity.class), 0);
    }

    protected void setGDTBannerADView(ViewGroup container) {
        showBanner(container, Config.GDTBannerPosID);
    }

    protected void setGDTBannerADView2(ViewGroup container) {
        showBanner(container, Config.GDTBannerPosID2);
    }

    protected void refreshAd(ViewGroup container) {
        setGDTBannerADView(container);
    }

    protected void showGDTCPAD() {
        if (!new SettingParameter().getIsVip()) {
            new InterstitialAD(getActivity(), Config.GDTAPPId, Config.GDT_InterteristalPosID).show();
        }
    }

    private void showBanner(ViewGroup container, String posId) {
        // Old views are removed first, so repeated calls, such as refreshAd after returning from
        // the VIP page, never stack banners.
        container.removeAllViews();
        // VIP status is read anew on each call, so a change takes effect the next time this runs.
        if (new SettingParameter().getIsVip()) {
            container.setVisibility(View.GONE);
        } else {
            container.addView(new BannerView(getActivity(), Config.GDTAPPId, posId));
            container.setVisibility(View.VISIBLE);
        }
    }
}
