/*
 * Shows a video site's category or search page inside a WebView and surrounds it with loading,
 * error, banner and full-screen controls. newInstance stores the type and keyword as arguments,
 * initView reads them back, and initData builds the start URL from them with getUrl, installs the
 * JavaScript bridge and the clients, and loads the page. After each page finishes, its HTML goes
 * back through the java_obj bridge, where InJavaScriptLocalObj looks for the full-screen markers;
 * injected scripts then hide the elements listed in the adBlockClass and adBlockId arrays. For
 * types 51 and 10, following a link requires VIP and otherwise opens a pay dialog.
 */
package com.quatador.cloudplay.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quatador.cloudplay.MyApplication;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.ADFilterTool;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.util.TagUtil;
import com.quatador.cloudplay.util.UrlUtil;
import com.quatador.cloudplay.util.Utility;
import com.quatador.cloudplay.widget.DraggableFrameLayout;
import com.quatador.cloudplay.widget.PayDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 视频页面的webview 判断是否跳转到vip界面
 */
public class TVWebViewFragment extends BaseFragment {
    /**
     * Set to true on the JavaScript bridge thread once a page contains a full-screen marker, and
     * never set back to false here; fullScreen acts only while it is true.
     */
    private boolean isHasFullTag = false;
    /**
     * URL handed to FullScreenActivity. It starts as the URL from getUrl and is overwritten by
     * every URL passed to shouldOverrideUrlLoading, including one that the VIP check then blocks.
     */
    private String srtUrl;

    private LinearLayout ll_ball;
    public WebView webview;
    private LinearLayout tv_loading;
    /**
     * Page kind from the arguments. getUrl compares it with the Config type constants and
     * shouldOverrideUrlLoading compares it with 51 and 10; it stays 0 when no arguments were set.
     */
    private int type;
    private String keyword;
    public ViewGroup adGDTLayout;
    private ViewGroup adGDTLayout2;
    private DraggableFrameLayout df_ball;
    private LinearLayout ll_control_error;
    private RelativeLayout error;

    /**
     * The values travel in the argument Bundle rather than in fields, so a fragment the system
     * recreates still has them; initView reads the same "type" and "keyword" keys.
     */
    public static TVWebViewFragment newInstance(int type, String keyword) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("keyword", keyword);
        TVWebViewFragment fragment = new TVWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        webview = (WebView) view.findViewById(R.id.webview);
        tv_loading = (LinearLayout) view.findViewById(R.id.tv_loading);
        adGDTLayout = (ViewGroup) view.findViewById(R.id.ad_layout);
        adGDTLayout2 = (ViewGroup) view.findViewById(R.id.ad_layout2);
        ll_ball = (LinearLayout) view.findViewById(R.id.ll_ball);
        df_ball = (DraggableFrameLayout) view.findViewById(R.id.df_ball);
        ll_control_error = (LinearLayout) view.findViewById(R.id.ll_control_error);
        error = (RelativeLayout) view.findViewById(R.id.online_error_btn_retry);
        // Without arguments, type stays 0 and keyword stays null, and getUrl builds the start URL
        // from these defaults.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    protected void initData() {
        ll_control_error.setVisibility(View.GONE);

        final WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // The script in onPageFinished calls window.java_obj.getSource, so this name and that
        // script must change together.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.setWebViewClient(new MyWebViewClient(getActivity()));

        srtUrl = getUrl(type, keyword);
        // This client replaces the one set a few lines above. It carries the start URL, which
        // shouldInterceptRequest needs in order to let the site's own requests past the ad check.
        webview.setWebViewClient(new MyWebViewClient(getActivity(), srtUrl));
        webview.loadUrl(srtUrl);
        webview.scrollTo(0, 1);
        // Retry hides the error panel and shows the loader before reloading; onPageFinished then
        // uses the network state to decide again whether the page or the error panel is shown.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_control_error.setVisibility(View.GONE);
                tv_loading.setVisibility(View.VISIBLE);
                webview.reload();
            }
        });
        // Fills both banner containers now; onActivityResult fills them again later.
        refreshAD();

        ll_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });

        // Whether the user chooses yes, no or cancels the dialog, each path only shows a toast,
        // and no download is started here.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                new AlertDialog.Builder(getActivity()).setTitle("allow to download？")
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(),
                                        "fake message: i'll download...", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        })
                        .setNegativeButton("no",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // Handle the refuse
                                        Toast.makeText(getActivity(),
                                                "fake message: refuse download...",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        // Handle the refuse
                                        Toast.makeText(getActivity(),
                                                "fake message: refuse download...",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }).show();
            }
        });
    }

    /**
     * Search types always use UrlUtil.getYunBoUrl with the keyword. Other types add a fixed path
     * to GOUDAI_BASE_URL when the IS_CHANGE_GOUDAI tag is enabled, and to BASE_URL otherwise. For
     * example, TYPE_DIANSHIJU in the default branch gives BASE_URL + "category/2.html". A type
     * that matches no case returns only the chosen base URL.
     */
    private String getUrl(int type, String keyword) {
        String url;
        if (type == Config.TYPE_SEAECH) {
            url = UrlUtil.getYunBoUrl(getActivity(), keyword);
        } else if (ADFilterTool.isTagEnable(MyApplication.getInstance().getAppContext(), Config.IS_CHANGE_GOUDAI)) {
            url = Config.GOUDAI_BASE_URL;
            switch (type) {
                case Config.TYPE_SEAECH:
                    url = url + "/index.php?m=vod-search&wd=" + keyword;
                    break;
                case Config.TYPE_MOV:
                    url = url + "/frim/index1.html";
                    break;
                case Config.TYPE_DIANSHIJU:
                    url = url + "/frim/index2.html";
                    break;
                case Config.TYPE_ZONGYI:
                    url = url + "/frim/index44.html";
                    break;
                case Config.TYPE_FULI:
                    url = url + "/?m=vod-topicindex-pg-1.html";
                    break;
            }

        } else {
            url = Config.BASE_URL;
            switch (type) {
                case Config.TYPE_SEAECH:
                    url = url + "search.php?searchword=" + keyword;
                    break;
                case Config.TYPE_MOV:
                    url = url + "category/1.html";
                    break;
                case Config.TYPE_DIANSHIJU:
                    url = url + "category/2.html";
                    break;
                case Config.TYPE_ZONGYI:
                    url = url + "category/3.html";
                    break;
                case Config.TYPE_FULI:
                    url = url + "category/15.html";
                    break;
            }
        }
        return url;
    }

    /**
     * Until a page has shown a full-screen marker, a tap on the ball does nothing.
     */
    private void fullScreen() {
        if (isHasFullTag)
            startFullScreenAct(srtUrl);
    }

    private void startFullScreenAct(String surl) {
        // The current page URL goes in the "url" extra.
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("url", surl);
        getActivity().startActivity(intent);
    }

    /**
     * Bridge object that page scripts reach as window.java_obj.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String html) {
            // Receives the page's html innerHTML wrapped in head tags. A match on either
            // Config.FULL_TAG or Config.FULL_TAG2 enables full screen.
            if (html.contains(Config.FULL_TAG) || html.contains(Config.FULL_TAG2)) {
                isHasFullTag = true;
                // Bridge methods run on a WebView thread rather than the UI thread, so the
                // visibility change is posted to the view.
                df_ball.post(new Runnable() {
                    @Override
                    public void run() {
                        df_ball.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Replaces the page view with the player's view when a video enters full screen and puts the
     * page back when it leaves. The three fields keep what onHideCustomView needs to undo the
     * swap.
     */
    public class MyWebChromeClient extends WebChromeClient {
        View myVideoView;
        View myNormalView;
        IX5WebChromeClient.CustomViewCallback callback;

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        /**
         * 视频全屏时用视频view替换网页view
         */
        @Override
        public void onShowCustomView(View view,
                                     IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The view found by R.id.webview is removed from its parent and the video view is
            // added to that same parent, so the video takes the page's place in the layout.
            FrameLayout normalView = (FrameLayout) getView().findViewById(R.id.webview);
            ViewGroup viewGroup = (ViewGroup) normalView.getParent();
            viewGroup.removeView(normalView);
            viewGroup.addView(view);
            myVideoView = view;
            myNormalView = normalView;
            callback = customViewCallback;
        }

        @Override
        public void onHideCustomView() {
            // The player is told only once that its custom view is hidden; clearing callback keeps
            // a repeated hide from calling it again.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            // The page view goes back into whichever parent now holds the video view.
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
            }
        }
    }


    /**
     * Blocks ad requests, holds back navigation behind VIP for some types, switches between the
     * loader, page and error views, and injects the ad-hiding scripts after each load.
     */
    private class MyWebViewClient extends WebViewClient {
        private Context context;
        /**
         * Start URL. A request whose lowercased URL contains it skips the ad check.
         */
        private String homeurl;

        public MyWebViewClient(Context context, String homeurl) {
            this.context = context;
            this.homeurl = homeurl;
        }

        public MyWebViewClient(Context context) {
            this.context = context;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests outside homeurl go to ADFilterTool.hasAd. On a match they get a response
            // with null MIME type, encoding and data, so the resource never loads; every other
            // request passes on with its lowercased URL.
            String lowerCaseUrl = url.toLowerCase();
            if (!lowerCaseUrl.contains(homeurl)) {
                if (ADFilterTool.hasAd(context, lowerCaseUrl)) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, lowerCaseUrl);
            }
            return super.shouldInterceptRequest(view, lowerCaseUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The target is recorded before the VIP check, so a blocked link still becomes the
            // full-screen URL.
            srtUrl = url;
            // For types 51 and 10 only VIP users may follow links. For anyone else the pay dialog
            // opens, and returning true keeps the WebView from loading the link.
            if (type == 51 || type == 10) {
                if (new SettingParameter().getIsVip()) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    showVipDialog();
                    return true;
                }
            } else {
                Log.i("qing", "shouldOverrideUrlLoading..." + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The page stays hidden behind the loader until onPageFinished decides what to show.
            webview.setVisibility(View.GONE);
            tv_loading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The order of the scripts matters. The first hands the HTML to the bridge, the next
            // two only define hideAdByClassName and hideAdById, and the fourth calls both, so the
            // definitions must be loaded before the call.
            super.onPageFinished(view, url);
            //把页面html传给java_obj.getSource
            view.loadUrl("javascript:window.java_obj.getSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            //创建hideAdByClassName方法
            String removeByClassJs = getClearAdDivJsByClassName(context);
            view.loadUrl(removeByClassJs);

            //创建hideAdById方法
            String removeByIdjs = getClearAdDivJsById(context);
            view.loadUrl(removeByIdjs);

            //调用js中的hideAdByClassName和hideAdById方法--隐藏广告区域
            view.loadUrl("javascript:hideAdByClassName();" +
                    "hideAdById();");
            // The thread waits 300 ms after the scripts are queued before the loader is hidden and
            // the page is revealed.
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_loading.setVisibility(View.GONE);
            // With no network the error panel with its retry button replaces the page, even though
            // loading has finished.
            if (Utility.checkNetwork(getActivity())) {
                ll_control_error.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            } else {
                ll_control_error.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }
        }

        //自定义一个清除广告的方法
        public String getClearAdDivJsByClassName(Context context) {
            String js = "javascript:" + "function hideAdByClassName() {";
            String[] adDivs = context.getResources().getStringArray(R.array.adBlockClass);
            for (int i = 0; i < adDivs.length; i++) {
                String divStr = "var adDiv" + i + "= document.getElementsByClassName('" + adDivs[i] + "');" +
                        "if(adDiv" + i + " != null){" +
                        "var x; " +
                        "for (x = 0; x < adDiv" + i + ".length; x++) {" +
                        "adDiv" + i + "[x].style.display='none';" +
                        "}" +
                        "}";
                js += divStr;
            }

            //部分链接隐藏
            js += "var sectionEms = document.getElementsByTagName(\"section\");" +
                    "if(sectionEms!=null){" +
                    "var sectionEm = sectionEms[sectionEms.length-1];" +
                    "if(sectionEm.getElementsByTagName(\"b\")[0].innerHTML==\"友情链接：\"){" +
                    "sectionEm.style.display='none';" +
                    "}" +
                    "}";

            return js + "}";
        }

        //自定义一个清除广告的方法-通过class name
        public String getClearAdDivJsByClassName2(Context context) {
            String js = "javascript:" + "function hideAdByClassName() {";
            String[] adDivs = context.getResources().getStringArray(R.array.adBlockClass);
            for (int i = 0; i < adDivs.length; i++) {
                String divStr = "var adDiv" + i + "= document.getElementsByClassName('" + adDivs[i] + "');" +
                        "if(adDiv" + i + " != null){" +
                        "var x; " +
                        "for (x = 0; x < adDiv" + i + ".length; x++) {" +
                        "adDiv" + i + "[x].style.display='none';" +
                        "}" +
                        "}";
                js += divStr;
            }
            return js + "}";
        }

        //自定义一个清除广告的方法--根据ID移除
        public String getClearAdDivJsById(Context context) {
            String js = "javascript:" + "function hideAdById() {";
            String[] adDivs = context.getResources().getStringArray(R.array.adBlockId);
            for (int i = 0; i < adDivs.length; i++) {
                String divStr = "var adDiv" + i + "= document.getElementById('" + adDivs[i] + "');" +
                        "if(adDiv" + i + " != null)adDiv" + i + ".parentNode.removeChild(adDiv" + i + ");";
                js += divStr;
            }
            return js + "}";
        }
    }

    /**
     * Both buttons close the dialog first. ok_hao_btn opens the store listing and ok_pay_btn calls
     * goToVip.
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
                }
            }
        });

    }

    private void gotoMarket() {


        // A market: URI with this app's own package name opens its store listing. When no
        // installed app handles that scheme, the toast reports that no market was found.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "未找到应用市场", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 广告banner
     */
    protected void refreshAD() {
        setGDTBannerADView(adGDTLayout);
        setGDTBannerADView2(adGDTLayout2);
    }

    /**
     * The banners reload each time an activity started from here returns a result to this
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TagUtil.TagDebug("---tv Fragment onActivityResult---");
        refreshAD();
    }

}
