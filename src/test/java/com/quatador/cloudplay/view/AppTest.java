/*
 * Shared steps for activity tests. Robolectric holds main-looper work until it is run, so each
 * step that posts work, such as launching or selecting a tab, calls idle before returning. The
 * backend is emptied before every test, and each test saves only the rows it needs.
 */
package com.quatador.cloudplay.view;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.Backend;
import com.quatador.cloudplay.R;
import com.quatador.cloudplay.db.SettingParameter;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test base: an empty backend, and the steps a user takes through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void emptyBackend() {
        Backend.clear();
    }

    /**
     * Runs everything due now on the main looper, for example committed fragment transactions and
     * backend replies.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        // Moves the simulated clock forward, running delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void setVip(boolean vip) {
        // Writes the setting directly, as a synced membership would.
        new SettingParameter().setIsVip(vip);
    }

    static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what startup posted, so backend replies have reached the handler before the caller
        // asserts.
        idle();
        return main;
    }

    /**
     * Selecting the tab creates the fragment, but the commit only runs at the next idle, so the
     * container is read after that. The cast is unchecked, so a wrong T fails at the caller.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static android.webkit.WebView inner(WebView webview) {
        // The wrapped view is cast to the platform WebView so Robolectric's shadow can report
        // which URLs were loaded.
        return (android.webkit.WebView) webview.getView();
    }

    static String lastUrl(WebView webview) {
        return shadowOf(inner(webview)).getLastLoadedUrl();
    }

    static boolean shows(View view, String text) {
        // Hidden views and their children never count, and the text must match in full.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
