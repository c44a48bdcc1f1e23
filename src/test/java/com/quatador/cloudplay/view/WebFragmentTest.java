/*
 * Tests the web tabs, TVWebViewFragment on tabs 0 and 1 and MovFragment on tab 5, by calling the
 * WebViewClient, WebChromeClient and "java_obj" JavaScript hooks they install directly, with no
 * page ever fetched. The tests cover the loading and offline error views, download prompts and ad
 * blocking. They also cover members-only links that route through PayDialog or VipActivity, the
 * floating ball that a player-page marker reveals to open FullScreenActivity, and the swap between
 * the page and a video's full-screen view. Touch events are synthesized to drag the ball and to
 * tap it.
 */
package com.quatador.cloudplay.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.quatador.cloudplay.util.Config;
import com.quatador.cloudplay.widget.PayDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebFragmentTest extends AppTest {

    private static String startedActivity(MainActivity main) {
        // Consumes the next started intent. Robolectric returns null when none was started, so
        // this fails with a NullPointerException rather than an assertion.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static void clickInLatestPayDialog(int button) {
        ((PayDialog) ShadowDialog.getLatestDialog()).findViewById(button).performClick();
    }

    @Test
    public void pageShowsLoadingUntilFinishedAndRetriesOffline() {
        MainActivity main = launchMain();
        TVWebViewFragment tv = selectTab(main, 0);
        View loading = tv.getView().findViewById(R.id.tv_loading);
        View error = tv.getView().findViewById(R.id.ll_control_error);
        WebViewClient client = tv.webview.getWebViewClient();
        // Drives the client with the page the fragment last loaded, so its callbacks see a
        // realistic URL.
        String page = lastUrl(tv.webview);
        client.onPageStarted(tv.webview, page, null);
        // While a page loads, the web view is hidden and the loading text is shown; onPageFinished
        // swaps them back if a network is present.
        assertEquals(View.GONE, tv.webview.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(tv.webview, page);
        assertEquals(View.VISIBLE, tv.webview.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // Clearing the active network info makes the fragment see no connection, so the next
        // onPageFinished shows the error panel instead of the page.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.onPageFinished(tv.webview, page);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, tv.webview.getVisibility());
        tv.getView().findViewById(R.id.online_error_btn_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Retry hides the error, shows the loading text and reloads the wrapped web view exactly
        // once.
        assertEquals(1, shadowOf(inner(tv.webview)).getReloadInvocations());

        // Starting a download of an .apk address asks first through an AlertDialog.
        shadowOf(inner(tv.webview)).getDownloadListener().onDownloadStart(page + "a.apk", "", "", "", 1);
        assertEquals("allow to download？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void adRequestsGetEmptyResponseAndAdElementsAreHidden() {
        // The setting is a comma-separated host list. The empty item between the two commas must
        // not block every URL, which the cdn.example.com check below confirms.
        new SettingParameter().setAdBlock("adserver.com,," + Config.IS_CHANGE_QIMENG);
        MainActivity main = launchMain();
        MovFragment channel = selectTab(main, 5);
        WebViewClient client = channel.webview.getWebViewClient();
        // Matching ignores case, since "AdServer.com" is caught by "adserver.com". A blocked
        // request gets a response with null data rather than null, because null from
        // shouldInterceptRequest would let the request load normally.
        WebResourceResponse blocked = client.shouldInterceptRequest(channel.webview, "http://AdServer.com/a.js");
        assertNotNull(blocked);
        assertNull(blocked.getData());
        assertNull(client.shouldInterceptRequest(channel.webview, "http://cdn.example.com/a.js"));
        // The ad host here appears only in the path of an m.520boxtv.com address, and such a
        // request still passes.
        assertNull(client.shouldInterceptRequest(channel.webview, "http://m.520boxtv.com/pindao.php/adserver.com"));

        final List<String> loaded = new ArrayList<>();
        // Records loadUrl calls so the "javascript:" URLs that onPageFinished injects can be read
        // as text.
        WebView page = new WebView(main) {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }
        };
        client.onPageFinished(page, "http://m.520boxtv.com/pindao.php");
        String scripts = TextUtils.join("\n", loaded);
        // Every class in adBlockClass and every id in adBlockId must get its own lookup in the
        // injected script. The final call then runs both hide functions.
        for (String adClass : main.getResources().getStringArray(R.array.adBlockClass)) {
            assertTrue(scripts.contains("getElementsByClassName('" + adClass + "')"));
        }
        for (String adId : main.getResources().getStringArray(R.array.adBlockId)) {
            assertTrue(scripts.contains("getElementById('" + adId + "')"));
        }
        assertEquals("javascript:hideAdByClassName();hideAdById();", loaded.get(loaded.size() - 1));
    }

    @Test
    public void membersOnlyPagesNeedVip() {
        MainActivity main = launchMain();
        TVWebViewFragment tv = selectTab(main, 0);
        WebViewClient client = tv.webview.getWebViewClient();
        String link = "http://www.yunbtv.com/movie/1.html";
        // True means the web view does not load the link itself; for a non-VIP user a PayDialog
        // opens instead.
        assertTrue(client.shouldOverrideUrlLoading(tv.webview, link));
        // Same sequence as the online tab: the market is not found while the activity check is on,
        // and its intent is recorded once the check is off.
        shadowOf(main.getApplication()).checkActivities(true);
        clickInLatestPayDialog(R.id.ok_hao_btn);
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getApplication()).checkActivities(false);
        client.shouldOverrideUrlLoading(tv.webview, link);
        clickInLatestPayDialog(R.id.ok_hao_btn);
        assertEquals("market://details?id=com.quatador.cloudplay", shadowOf(main).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(tv.webview, link);
        clickInLatestPayDialog(R.id.ok_pay_btn);
        assertEquals(VipActivity.class.getName(), startedActivity(main));
        setVip(true);
        // Once VIP, false lets the web view load the members-only link normally.
        assertFalse(client.shouldOverrideUrlLoading(tv.webview, link));

        MovFragment channel = selectTab(main, 5);
        client = channel.webview.getWebViewClient();
        // On the channel tab, a tj.php link while VIP is consumed and replaced by a load of the
        // site root.
        assertTrue(client.shouldOverrideUrlLoading(channel.webview, "http://m.520boxtv.com/tj.php?id=1"));
        assertEquals("http://m.520boxtv.com/", lastUrl(channel.webview));
        setVip(false);
        // A non-VIP tap on mv.php toasts and starts VipActivity straight away.
        assertTrue(client.shouldOverrideUrlLoading(channel.webview, "http://m.520boxtv.com/mv.php"));
        assertEquals("该功能需要开通会员，开通会员观看在线更多影视资源", ShadowToast.getTextOfLatestToast());
        assertEquals(VipActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void playerPageOffersFullScreen() throws Exception {
        MainActivity main = launchMain();
        // Markers and tabs are parallel arrays: tab 0's player page carries FULL_TAG, tab 5's
        // carries FULL_TAG2.
        String[] markers = {Config.FULL_TAG, Config.FULL_TAG2};
        int[] tabs = {0, 5};
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = selectTab(main, tabs[i]);
            WebView webview = i == 0 ? ((TVWebViewFragment) fragment).webview : ((MovFragment) fragment).webview;
            View ball = fragment.getView().findViewById(R.id.df_ball);
            // The page source reaches Java through the "java_obj" JavaScript interface. getSource
            // is called by reflection because the test holds the object only as Object.
            Object javaObj = shadowOf(inner(webview)).getJavascriptInterface("java_obj");
            javaObj.getClass().getMethod("getSource", String.class).invoke(javaObj, "<head><p>影片介绍</p></head>");
            // Lets any UI change posted by getSource run before the ball's visibility is read.
            idle();
            assertEquals(View.GONE, ball.getVisibility());
            fragment.getView().findViewById(R.id.ll_ball).performClick();
            // Without a marker the ball stays hidden and clicking its container starts nothing.
            assertNull(shadowOf(main).getNextStartedActivity());

            javaObj.getClass().getMethod("getSource", String.class)
                    .invoke(javaObj, "<head><script>" + markers[i] + "'a.m3u8';</script></head>");
            idle();
            assertEquals(View.VISIBLE, ball.getVisibility());
            fragment.getView().findViewById(R.id.ll_ball).performClick();
            android.content.Intent full = shadowOf(main).getNextStartedActivity();
            assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
            // The full-screen intent carries the page URL as the "url" extra, and
            // FullScreenActivity built from that intent loads the same URL.
            assertEquals(lastUrl(webview), full.getStringExtra("url"));
            FullScreenActivity player = Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
            assertEquals(lastUrl(webview), lastUrl(player.webview));
        }
    }

    @Test
    public void pageVideoFullScreenSwapsViewsBothWays() {
        MainActivity main = launchMain();
        // Tab 1 is a TVWebViewFragment and tab 5 a MovFragment, so both fragment types' chrome
        // clients are checked.
        int[] tabs = {1, 5};
        for (int tab : tabs) {
            Fragment fragment = selectTab(main, tab);
            WebView webview = tab == 1 ? ((TVWebViewFragment) fragment).webview : ((MovFragment) fragment).webview;
            ViewGroup page = (ViewGroup) webview.getParent();
            FrameLayout video = new FrameLayout(main);
            // A one-element array lets the anonymous callback count its calls.
            final int[] hidden = {0};
            webview.getWebChromeClient().onShowCustomView(video, new IX5WebChromeClient.CustomViewCallback() {
                @Override
                public void onCustomViewHidden() {
                    hidden[0]++;
                }
            });
            // onShowCustomView moves the video view into the web view's place in the same parent.
            assertNull(webview.getParent());
            assertEquals(page, video.getParent());
            webview.getWebChromeClient().onHideCustomView();
            // onHideCustomView must call the callback exactly once and put the web view back in
            // the parent it came from.
            assertEquals(1, hidden[0]);
            assertNull(video.getParent());
            assertEquals(page, webview.getParent());
        }
    }

    @Test
    public void draggingTheBallMovesItAndTapOpensPlayer() throws Exception {
        MainActivity main = launchMain();
        TVWebViewFragment tv = selectTab(main, 0);
        Object javaObj = shadowOf(inner(tv.webview)).getJavascriptInterface("java_obj");
        // The bare marker as the whole source is enough to show the ball.
        javaObj.getClass().getMethod("getSource", String.class).invoke(javaObj, Config.FULL_TAG);
        idle();
        View ball = tv.getView().findViewById(R.id.df_ball);
        float x = ball.getX();
        // Coordinates are relative to the ball. Moves from x 10 to 40 to 70 add 30 and 30, so the
        // ball should end 60 to the right, and a release after a drag opens nothing.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 40, 30);
        touch(ball, MotionEvent.ACTION_MOVE, 70, 30);
        touch(ball, MotionEvent.ACTION_UP, 70, 30);
        assertEquals(x + 60, ball.getX(), 0.1);
        assertNull(shadowOf(main).getNextStartedActivity());
        // A press and release at the same point counts as a tap, which opens FullScreenActivity
        // after idling.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertEquals(FullScreenActivity.class.getName(), startedActivity(main));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event goes straight to the view without
        // hit testing by its parent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
