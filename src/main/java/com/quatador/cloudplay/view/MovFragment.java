/*
 * Shows a movie site inside an X5 WebView, picking the start page from the type argument, blocking
 * ad requests and hiding ad elements, and offering a full-screen hand-off. initData configures the
 * view and loads the page. MyWebViewClient then tracks the current URL in srtUrl and switches
 * between the loading panel, the error panel and the web view. After each finished page it injects
 * scripts that hide ad elements and post the page's HTML back to InJavaScriptLocalObj. That bridge
 * sets isHasFullTag and reveals the draggable ball, whose tap opens FullScreenActivity through
 * fullScreen. MyWebChromeClient swaps the web view for a page video's custom view and back.
 */
package com.quatador.cloudplay.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.ADFilterTool;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.util.TagUtil;
import com.quatador.cloudplay.util.UrlUtil;
import com.quatador.cloudplay.util.Utility;
import com.quatador.cloudplay.widget.DraggableFrameLayout;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MovFragment extends BaseFragment {

    public WebView webview;

    /**
     * URL handed to FullScreenActivity when isHasCloud is set; it starts empty, and fullScreen
     * shows its hint toast only when it is non-empty.
     */
    private String cloud_jsj_url = "";//播放
    private LinearLayout tv_loading;//加载中
    private RelativeLayout error;
    public boolean isHasCloud = false;//云播放功能
    private LinearLayout ll_control_error;

    private DraggableFrameLayout df_ball;
    private LinearLayout ll_ball;
    private ViewGroup adGDTLayout;
    /**
     * URL of the page currently shown. It is set from getUrl in initData, then overwritten in
     * onPageStarted and, outside type 20, in shouldOverrideUrlLoading. fullScreen compares it with
     * MOV_BASE_URL and can pass it to FullScreenActivity.
     */
    private String srtUrl;
    /**
     * Set by the JavaScript bridge when the page HTML contains either full-screen tag; fullScreen
     * clears it again, so each detection allows one hand-off.
     */
    private boolean isHasFullTag = false;//全屏播放功能

    /**
     * Page type from newInstance; it chooses the start URL in getUrl, the VIP gate (value 20) in
     * shouldOverrideUrlLoading and the search snackbar in onPageFinished.
     */
    private int type;
    private String keyword;
    private int loadCount = 1;

    /**
     * Stores type and keyword in the arguments bundle so initView can read them back, including
     * after the system recreates the fragment.
     */
    static MovFragment newInstance(int type, String keyword) {
        MovFragment fragment = new MovFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mov_fragment;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        webview = (WebView) v.findViewById(R.id.webview);
        tv_loading = (LinearLayout) v.findViewById(R.id.tv_loading);
        adGDTLayout = (ViewGroup) v.findViewById(R.id.ad_layout);
        ll_ball = (LinearLayout) v.findViewById(R.id.ll_ball);
        df_ball = (DraggableFrameLayout) v.findViewById(R.id.df_ball);
        ll_control_error = (LinearLayout) v.findViewById(R.id.ll_control_error);
        error = (RelativeLayout) v.findViewById(R.id.online_error_btn_retry);
        // Without arguments the fields keep their defaults, type 0 and keyword null, and getUrl
        // works from those values.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    protected void initData() {
        // The error panel and the full-screen ball start hidden; the ball appears only once the
        // bridge reports a full-screen tag.
        ll_control_error.setVisibility(View.GONE);
        // srtUrl must be computed before the client below is built, because that client stores it
        // as the home URL used by ad interception.
        srtUrl = getUrl(type, keyword);
        df_ball.setVisibility(View.GONE);
        // JavaScript and DOM storage let the page and the injected ad-hiding scripts run; wide
        // viewport with overview mode fits the page to the screen width.
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // Registered under java_obj before the first load so the script injected in onPageFinished
        // can call getSource.
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.setWebViewClient(new MyWebViewClient(getActivity()));
        // This call replaces the client set on the previous line; the one kept carries srtUrl as
        // homeurl, which shouldInterceptRequest compares request URLs against.
        webview.setWebViewClient(new MyWebViewClient(getActivity(), srtUrl));
        webview.loadUrl(srtUrl);
        refreshAD();
        // Retry hides the error panel and shows the loading panel; onPageStarted and
        // onPageFinished then decide which view ends up visible.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_control_error.setVisibility(View.GONE);
                tv_loading.setVisibility(View.VISIBLE);
                webview.reload();
            }
        });
        // Tapping the ball goes through fullScreen, which opens FullScreenActivity only if cloud
        // playback is on or a full-screen tag was seen.
        ll_ball.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("allow to download？")
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getActivity(), "fake message: i'll download...", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("no",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Toast.makeText(getActivity(),
                                                "fake message: refuse download...", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Toast.makeText(getActivity(),
                                                "fake message: refuse download...", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }).show();
            }
        });
    }

    /**
     * Search goes to UrlUtil.getYunBoUrl with the keyword. The other listed types append a page
     * name to MOV_BASE_URL; for example, TYPE_MOV gives MOV_BASE_URL + "mv.php". Any other type
     * keeps MOV_BASE_URL unchanged.
     */
    private String getUrl(int type, String keyword) {
        String url = Config.MOV_BASE_URL;
        if (type == Config.TYPE_SEAECH) {
            url = UrlUtil.getYunBoUrl(getActivity(), keyword);
        } else {
            switch (type) {
                case Config.TYPE_SEAECH:
                    url = Config.MOV_SEARCH + keyword;
                    break;
                case Config.TYPE_MOV:
                    url = url + "mv.php";
                    break;
                case Config.TYPE_DIANSHIJU:
                    url = url + "nd.php";
                    break;
                case Config.TYPE_ZONGYI:
                    url = url + "zy.php";
                    break;
                case Config.TYPE_PINDAO:
                    url = url + "pindao.php";
                    break;
                default:
                    break;
            }
        }
        return url;
    }

    /**
     * With cloud playback, the hint toast appears only when cloud_jsj_url is non-empty and the
     * current page is not the base page, but the activity opens either way. Otherwise nothing
     * happens until the bridge has set isHasFullTag. The flag is cleared before opening, so a
     * second tap needs a new detection.
     */
    private void fullScreen() {
        if (isHasCloud) {
            if (!TextUtils.isEmpty(cloud_jsj_url) && !srtUrl.equals(Config.MOV_BASE_URL)) {
                Toast.makeText(getContext(), "如果不能全屏播放，请再试几次就可以", Toast.LENGTH_LONG).show();
            }
            startFullPlayAct(cloud_jsj_url);
        } else {
            if (isHasFullTag) {
                isHasFullTag = false;
                startFullScreenAct(srtUrl);
            }
        }
    }

    /**
     * Both launchers start FullScreenActivity with the URL in the "url" extra; they differ only in
     * which URL fullScreen passes to them.
     */
    private void startFullScreenAct(String surl) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("url", surl);
        getActivity().startActivity(intent);
    }

    private void startFullPlayAct(String surl) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("url", surl);
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TagUtil.TagDebug("---tv Fragment onActivityResult---");
        // After the base handling, the banner ad is loaded again on return from another activity.
        refreshAD();
    }

    /**
     * Loads a banner into ad_layout through setGDTBannerADView from BaseFragment; initData and
     * onActivityResult both call it.
     */
    protected void refreshAD() {
        setGDTBannerADView(adGDTLayout);
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String html) {
            // getSource receives the page HTML from the onPageFinished script. Empty input, or
            // HTML without FULL_TAG or FULL_TAG2, changes nothing, and the flag is never cleared
            // here.
            if (!TextUtils.isEmpty(html)) {
                if (html.contains(Config.FULL_TAG) || html.contains(Config.FULL_TAG2)) {
                    isHasFullTag = true;
                    // View.post moves the visibility change onto the UI thread, since bridge calls
                    // are not guaranteed to arrive there.
                    df_ball.post(new Runnable() {
                        @Override
                        public void run() {
                            df_ball.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Keeps srtUrl and the loading, error and web views in step with navigation, and filters ad
     * requests and ad elements; homeurl stays null when the one-argument constructor is used.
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
            // On type 20, non-VIP users are sent to goToVip and returning true cancels the
            // navigation. For VIP users, two paths are redirected, and the resulting URL is loaded
            // explicitly in place of the original navigation.
            if (type == 20) {
                if (!new SettingParameter().getIsVip()) {
                    Toast.makeText(getContext(),
                            "该功能需要开通会员，开通会员观看在线更多影视资源", Toast.LENGTH_SHORT).show();
                    goToVip();
                    return true;
                } else {
                    // A URL containing tj.php goes to the search base URL when IS_YB_ENABLE_TAG is
                    // enabled and to the movie base otherwise. One containing ly.php always goes
                    // to the movie base, and any other URL is loaded unchanged.
                    if (url.contains("520boxtv.com/tj.php")) {
                        if (ADFilterTool.isTagEnable(context, Config.IS_YB_ENABLE_TAG)) {
                            url = Config.BASE_URL_SEARCH;
                        } else {
                            url = Config.MOV_BASE_URL;
                        }
                    } else if (url.contains("520boxtv.com/ly.php")) {
                        url = Config.MOV_BASE_URL;
                    }
                    webview.loadUrl(url);
                    return true;
                }
            } else {
                // Outside type 20 the URL is only recorded in srtUrl, and the default handling
                // decides the navigation.
                srtUrl = url;
                TagUtil.TagDebug("shouldOverrideUrlLoading url = " + url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            TagUtil.TagDebug("onPageStarted url = " + url);
            // Each page start hides the web view behind the loading panel; onPageFinished reverses
            // this once the load ends.
            srtUrl = url;
            webview.setVisibility(View.GONE);
            tv_loading.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 拦截广告请求
         */
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests whose lowercased URL contains homeurl always pass; homeurl itself is not
            // lowercased, so it matches only if it is already lower case. Other requests go to
            // ADFilterTool.hasAd. A match is answered with an empty WebResourceResponse with no
            // MIME type, encoding or body, so the resource is not fetched.
            String lowerCaseUrl = url.toLowerCase();
            if (!lowerCaseUrl.contains(homeurl)) {
                if (ADFilterTool.hasAd(context, lowerCaseUrl)) {
                    return new WebResourceResponse(null, null, null);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        // 加载结束，最后loadCount会到1，或者2
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // loadCount starts at 1, becomes 2 after the first finished load, and stays 2.
            TagUtil.TagDebug("onPageFinished loadCount = " + loadCount);
            // From the second finished load on, the loading panel is shown while the scripts below
            // are injected; it is hidden again further down in this same call.
            if (loadCount == 2) {
                tv_loading.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }
            // Sends the whole html element's inner HTML, wrapped in a head tag, to getSource so
            // the bridge can look for the full-screen tags.
            view.loadUrl("javascript:window.java_obj.getSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            // Both function definitions must be loaded before the javascript: URL that calls them;
            // each javascript: URL defines or runs script in the current page.
            String removeByClassJs = getClearAdDivJsByClassName(context);
            view.loadUrl(removeByClassJs);
            String removeByIdjs = getClearAdDivJsById(context);
            view.loadUrl(removeByIdjs);
            view.loadUrl("javascript:hideAdByClassName();hideAdById();");
            if (loadCount == 1) {
                loadCount++;
                TagUtil.TagDebug("loadCount++ loadCount = " + loadCount);
            } else {
                TagUtil.TagDebug("success loadCount = " + loadCount);
            }
            // Whatever the load count, the loading panel ends hidden; the network check then shows
            // either the page or the error panel with its retry button.
            tv_loading.setVisibility(View.GONE);
            if (Utility.checkNetwork(getActivity())) {
                ll_control_error.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            } else {
                ll_control_error.setVisibility(View.VISIBLE);
                webview.setVisibility(View.GONE);
            }
            // Search pages get this notice on every finished load, including each page reached by
            // following links.
            if (type == Config.TYPE_SEAECH) {
                Snackbar.make(webview, "本模块是内嵌浏览器，搜索结果均来自互联网", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

        /**
         * 广告屏蔽根特定class
         */
        public String getClearAdDivJsByClassName(Context context) {
            // Builds a javascript: URL defining hideAdByClassName from R.array.adBlockClass. Entry
            // i gets its own variable adDiv i, and every element with that class gets display
            // none. With two entries the body holds blocks for adDiv0 and adDiv1; an empty array
            // gives an empty function.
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
            js += "}";
            return js;
        }

        /**
         * 广告屏蔽根特定id
         */
        public String getClearAdDivJsById(Context context) {
            // Same shape as the class version, but each id from R.array.adBlockId is looked up
            // once and the element is removed from the DOM rather than hidden; ids not on the page
            // are skipped by the null check.
            String js = "javascript:function hideAdById() {";
            String[] adDivs = context.getResources().getStringArray(R.array.adBlockId);
            for (int i = 0; i < adDivs.length; i++) {
                js += "var adDiv" + i + "= document.getElementById('" + adDivs[i] + "');" +
                        "if(adDiv" + i + " != null)adDiv" + i + ".parentNode.removeChild(adDiv" + i + ");";
            }
            js += "}";
            return js;
        }

    }

    /**
     * Handles page dialogs and the swap between the web view and a video's full-screen custom
     * view; myVideoView, myNormalView and callback hold the swap state between onShowCustomView
     * and onHideCustomView.
     */
    public class MyWebChromeClient extends WebChromeClient {

        View myVideoView;
        View myNormalView;
        IX5WebChromeClient.CustomViewCallback callback;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(null, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * 视频全屏逻辑
         */
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            // The web view is taken out of its parent and the video view is added to that same
            // parent; both views and the callback are kept so onHideCustomView can undo the swap.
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
            // The callback is told first and then cleared, so it fires once per shown view. The
            // web view is then re-added to the video view's parent, appended after that parent's
            // other children.
            if (callback != null) {
                callback.onCustomViewHidden();
                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
            }
        }
    }

}
