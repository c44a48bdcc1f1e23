/*
 * Tests the online tab's play button from an empty address through to VIP, using Robolectric
 * shadows to read toasts, dialogs and started activities. With no address a click only shows a
 * toast. A typed address plays once without the pay dialog, and later clicks open a PayDialog.
 * That dialog's rating button first fails with no market app, then opens the market and sets the
 * HAS_SCORE flag. Its pay button opens VipActivity, and once a VIP result comes back the ads are
 * hidden and play opens no further dialog.
 */
package com.quatador.cloudplay.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quatador.cloudplay.R;
import com.quatador.cloudplay.widget.PayDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnLineFragmentTest extends AppTest {

    @Test
    public void typedUrlPlaysOnceThenAsksForVip() {
        MainActivity main = launchMain();
        // Index 6 is the online tab in MainActivity's tab order.
        OnLineFragment online = selectTab(main, 6);
        View play = online.getView().findViewById(R.id.btn_play);
        play.performClick();
        // The address field is still empty, so the click goes no further than this toast.
        assertEquals("请输入网址", ShadowToast.getTextOfLatestToast());

        ((EditText) online.getView().findViewById(R.id.et_url)).setText("http://www.example.com/video.mp4");
        play.performClick();
        // This only checks that the latest dialog is not a PayDialog, so the first play with an
        // address passes without asking for payment.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        play.performClick();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, so the market link fails and the fragment toasts instead.
        shadowOf(main.getApplication()).checkActivities(true);
        ((PayDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_hao_btn).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
        // A failed market launch must leave HAS_SCORE unset in the "config" preferences.
        assertFalse(main.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(OnLineFragment.HAS_SCORE, false));
        // With the check off, startActivity is recorded instead of throwing, so the same button
        // now succeeds and sets HAS_SCORE.
        shadowOf(main.getApplication()).checkActivities(false);
        play.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_hao_btn).performClick();
        assertEquals("market://details?id=com.quatador.cloudplay", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(OnLineFragment.HAS_SCORE, false));

        play.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ok_pay_btn).performClick();
        // The VipActivity intent is kept so that its result can be delivered back to main below.
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP flag is set before RESULT_OK arrives, because the result handler reads it to
        // hide the banner and the fragment's container.
        setVip(true);
        shadowOf(main).receiveResult(vip, Activity.RESULT_OK, null);
        assertEquals(View.GONE, main.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, online.getView().findViewById(R.id.container).getVisibility());

        // The current latest dialog is kept so the next assertion can prove that the click opened
        // no new one.
        Dialog last = ShadowDialog.getLatestDialog();
        play.performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }
}
