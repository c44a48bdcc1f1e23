/*
 * Walks the app's start-up path under Robolectric and prints each screen. The welcome activity is
 * created, given focus and printed. Six seconds of simulated time then let its timers run. After
 * that, each activity it starts is built from the recorded intent, printed and checked for a next
 * one, until an activity starts nothing.
 */
package com.quatador.cloudplay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatador.cloudplay.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: launches WelcomeActivity as Android would, lets the splash ad end,
 * follows each started activity and prints its name and visible texts. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup runs create, start and resume and makes the window visible; window focus is then
        // given so focus-driven code runs too.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
        print(activity);
        // Advances the paused main-looper clock, so delayed tasks posted within six seconds run.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            // Built from the intent itself, so its extras reach the new activity.
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(activityClass(next), next).setup().windowFocusChanged(true);
            // Runs what creation posted to the main looper before the screen is printed.
            shadowOf(activity.getMainLooper()).idle();
            activity = controller.get();
            print(activity);
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Resolves the started component by name; a missing class fails the run with
            // IllegalStateException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view ends the walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are included; empty texts are
        // left out, and the output looks like [首页] [电影].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("[").append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
