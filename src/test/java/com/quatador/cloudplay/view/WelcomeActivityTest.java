/*
 * Tests WelcomeActivity's ways into MainActivity. With window focus, a countdown ticks from 6 and
 * opens main when it ends. A tap on the logo opens main at once. If the time runs out while the
 * window lacks focus, nothing opens until the activity restarts. Each path must also finish the
 * splash.
 */
package com.quatador.cloudplay.view;

import android.content.Intent;
import android.widget.TextView;

import com.quatador.cloudplay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTest {

    private static void assertOpenedMain(WelcomeActivity welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashCountsDownThenOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup()
                .windowFocusChanged(true).get();
        idle();
        TextView count = (TextView) welcome.findViewById(R.id.arrow_tx);
        assertEquals("6", count.getText().toString());
        idleFor(2);
        // Two seconds take the count from 6 down to 4, and main is not yet open.
        assertEquals("4", count.getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idleFor(3);
        assertOpenedMain(welcome);
    }

    @Test
    public void tapOnLogoOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.logo).performClick();
        assertOpenedMain(welcome);
    }

    @Test
    public void splashEndedWithoutFocusOpensMainOnRestart() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Six seconds pass without window focus, so nothing opens yet.
        idleFor(6);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Going through pause, stop and restart is what makes the expired splash open main.
        controller.pause().stop().restart();
        assertOpenedMain(controller.get());
    }
}
