/*
 * Lets the user play a video URL with the X5 TbsVideo player, and gates repeat plays behind VIP.
 * The URL is either typed into et_url or picked up from links followed in a navigation web page.
 * The play button refreshes ads, resolves a demo keyword to a local or remote demo video, and
 * passes the URL to gotoPlay, which counts plays in the field i. Once the count reaches 2, a
 * non-VIP user gets PayDialog instead, offering the store page through gotoMarket or goToVip.
 * MyWebViewClient copies each followed link into et_url and hides listed ad elements after every
 * page load.
 */
package com.quatador.cloudplay.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.util.TagUtil;
import com.quatador.cloudplay.widget.PayDialog;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.File;

public class OnLineFragment extends BaseFragment {
    private Button btn_play;
    private EditText et_url;
    private String url;
    private Context context;
    /**
     * Preferences file "config" holding HAS_SCORE; initData reads it once into hasScore, and
     * gotoMarket writes it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private boolean hasScore;
    public static final String HAS_SCORE = "has_score";

    private String videoName = "";
    private ViewGroup container;

    public WebView webview;
    private String srtUrl;

    static OnLineFragment newInstance() {
        return new OnLineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.online;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {

        context = getActivity();
        webview = (WebView) v.findViewById(R.id.webview);
        btn_play = (Button) v.findViewById(R.id.btn_play);
        et_url = (EditText) v.findViewById(R.id.et_url);
        container = (ViewGroup) v.findViewById(R.id.container);

        // Keeps the soft keyboard hidden when the window opens, even though et_url is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initData() {

        initWebView();

        sp = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        editor = sp.edit();
        hasScore = sp.getBoolean(HAS_SCORE, false);

        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ads are refreshed on every tap, before the input is read or checked.
                refreshAd(container);
                showGDTCPAD();

                url = et_url.getText().toString().trim();
                // Entering the demo keyword plays temp.mp4 from the app's database directory when
                // that file exists, otherwise Config.DEMO_VIDEO.
                if (url.equals(Config.MAG_DEMO)) {

                    File file = context.getDatabasePath("temp.mp4");
                    if (file.exists()) {
                        url = file.getAbsolutePath();
                    } else {
                        url = Config.DEMO_VIDEO;
                    }
                    videoName = Config.MAG_DEMO;
                }


                // Input that is empty after trimming stops here with a toast, so gotoPlay is
                // reached only with text.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(context, "请输入网址", Toast.LENGTH_LONG).show();
                    return;
                }

                if (hasScore) {
                    gotoPlay(url);

                } else {
                    gotoPlay(url);
                }
            }
        });
        refreshAd(container);
    }

    /**
     * Enables JavaScript and DOM storage and installs a client whose home URL is HTML_DAOHANG; the
     * web view itself starts hidden.
     */
    private void initWebView() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        srtUrl = Config.HTML_DAOHANG;
        webview.setWebViewClient(new MyWebViewClient(getActivity(), srtUrl));
        webview.setVisibility(View.GONE);

    }

    /**
     * i starts at 1, so the first call plays and raises it to 2. From then on, non-VIP users get
     * the pay dialog every time and i stays at 2, while VIP users play and i keeps counting.
     * Playback starts only when TbsVideo reports its player usable, and an empty URL shows a
     * snackbar instead.
     */
    private void gotoPlay(String surl) {

        if (i < 2) {
            i++;
            if (!TextUtils.isEmpty(surl)) {
                if (TbsVideo.canUseTbsPlayer(getActivity())) {
                    TbsVideo.openVideo(getActivity(), surl);
                }
            } else {
                Snackbar.make(container, "无效解析链接", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else {
            //如果当前为普通用户，那么判断看过2部之后需要开通会员
            if (!new SettingParameter().getIsVip()) {
                showVipDialog();
            } else {
                i++;
                if (!TextUtils.isEmpty(surl)) {
                    if (TbsVideo.canUseTbsPlayer(getActivity())) {
                        TbsVideo.openVideo(getActivity(), surl);
                    }
                } else {
                    Snackbar.make(container, "无效解析链接", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        }
    }

    /**
     * 广告屏蔽根特定class
     */
    public String getClearAdDivJsByClassName(Context context) {
        // Builds the hideAdByClassName script from R.array.adBlockClass as in MovFragment. It then
        // appends the section check inside the same function body, so one call runs both.
        String js = "javascript:function hideAdByClassName() {";
        String[] adDivs = context.getResources().getStringArray(R.array.adBlockClass);
        for (int i = 0; i < adDivs.length; i++) {
            js += "var adDiv" + i + "= document.getElementsByClassName('" + adDivs[i] + "');" +
                    "if(adDiv" + i + " != null){" +
                    "var x; " +
                    "for (x = 0; x < adDiv" + i + ".length; x++) {" +
                    "adDiv" + i + "[x].style.display='none';" +
                    "}" +
                    "}";
        }

        //最后一个section如果是友情链接，就隐藏
        String sectionTagJs = "var sectionEms = document.getElementsByTagName(\"section\");if(sectionEms!=null)" +
                "{var sectionEm = sectionEms[sectionEms.length-1];if(sectionEm.getElementsByTagName(\"b\")[0].innerHTML==\"友情链接：\")" +
                "{sectionEm.style.display='none';}}";
        js += sectionTagJs + "}";
        return js;
    }

    /**
     * Followed links are mirrored into et_url so the play button can use them, and each finished
     * page gets the class-based ad hiding.
     */
    private class MyWebViewClient extends WebViewClient {

        private String homeurl;
        private Context context;

        public MyWebViewClient(Context context, String url) {
            this.context = context;
            this.homeurl = url;
        }

        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each followed link is copied into et_url, and the default handling still loads it in
            // the web view.
            et_url.setText(url);
            Log.i("online", "shouldOverrideUrlLoading..." + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The hiding function must be defined by the earlier javascript: URL before the last
            // one calls it.
            view.loadUrl("javascript:window.java_obj.getSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            String removeByClassJs = getClearAdDivJsByClassName(context);
            view.loadUrl(removeByClassJs);
            view.loadUrl("javascript:hideAdByClassName();");
        }

    }

    /**
     * Opens this package's store page. commit writes synchronously, so the reread returns true.
     * Without an app store nothing is saved.
     */
    private void gotoMarket() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到应用市场", Toast.LENGTH_LONG).show();
            return;
        }
        editor.putBoolean(HAS_SCORE, true);
        editor.commit();
        hasScore = sp.getBoolean(HAS_SCORE, false);
    }


    /**
     * The click handler is attached after show. Each button dismisses the dialog before acting:
     * ok_hao_btn opens the store through gotoMarket, ok_pay_btn goes to goToVip, and other ids do
     * nothing.
     */
    private void showVipDialog() {
        final PayDialog payDialog = PayDialog.createDialog(getActivity());
        payDialog.show();
        payDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ok_hao_btn:
                        payDialog.dismiss();
                        gotoMarket();
                        break;
                    case R.id.ok_pay_btn:
                        payDialog.dismiss();
                        goToVip();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Play counter for gotoPlay; starting at 1 leaves one free play before the VIP check, and its
     * value lasts only as long as this fragment instance.
     */
    int i = 1;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next cast requires the host activity to be MainActivity, and any other host throws
        // ClassCastException; the ad container is refreshed afterwards.
        TagUtil.TagDebug("---online Fragment onActivityResult---");
        ((MainActivity) getActivity()).isShowAD();
        refreshAd(container);
    }
}
